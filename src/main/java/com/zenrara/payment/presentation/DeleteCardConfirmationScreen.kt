/*
 * Shows a confirmation prompt for deleting one saved card, in two layers: a stateful entry that
 * connects a PaymentViewModel and PaymentNavigator, and a stateless layout overload that only
 * renders a DeleteCardState and reports clicks. The stateful entry collects deleteCardState and
 * turns its flags into navigation, going back when navigateBack is set and to login when
 * authException is set. Delete sends a DeleteCard event for the given cardId to the view model.
 * The secondary button only navigates back and sends no event. Loading and error display come
 * entirely from the state.
 */
package com.zenrara.payment.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikSheetDivider
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError
import com.zenrara.payment.PaymentNavigator
import com.zenrara.payment.R
import com.zenrara.payment.presentation.data.DeleteCardState
import com.zenrara.payment.presentation.data.PaymentEvents

@Composable
internal fun DeleteCardConfirmationScreen(
    navigator: PaymentNavigator,
    viewModel: PaymentViewModel,
    cardId: String
) {
    // DeleteCardState() is the value used until the view model's flow emits, so the first frame
    // renders that type's defaults.
    val viewState by viewModel.deleteCardState.collectAsState(DeleteCardState())

    // Keying on navigateBack reruns the effect only when the flag changes. Navigation therefore
    // fires once per false-to-true change, or at first composition if the flag is already true,
    // rather than on every recomposition.
    LaunchedEffect(viewState.navigateBack) {
        if (viewState.navigateBack) {
            navigator.navigateBack()
        }
    }

    // Delegates to the stateless overload and captures cardId in the onDelete lambda, so the
    // layout never handles the id itself.
    DeleteCardConfirmationScreen(
        state = viewState,
        onDelete = { viewModel.onEvent(PaymentEvents.DeleteCard(cardId)) },
        onDismissSheet = { navigator.navigateBack() },
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
        }
    )
}

@Composable
fun DeleteCardConfirmationScreen(
    state: DeleteCardState,
    onDelete: () -> Unit,
    onDismissSheet: () -> Unit,
    onAuthException: @Composable () -> Unit
) {

    // onAuthException is a composable lambda called during composition. navigateToLogin runs in an
    // effect keyed on authException, so once per exception, not on every recomposition. It reads
    // viewState.authException when it is called.
    if (state.authException != null) {
        onAuthException()
    }

    // The error is composed in the same scope as the Column below, so ShowError appears alongside
    // the prompt rather than replacing it.
    state.error?.let { error ->
        ShowError(
            errorMessage = error.errorMessage,
            positiveAction = error.positiveAction,
            negativeAction = error.negativeAction
        )
    }

    // navigationBarsPadding is applied after the fixed padding, so the system navigation bar inset
    // is added on top of the 12.dp vertical spacing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = MaterialTheme.spacing.contentSpacing,
                vertical = 12.dp
            )
            .navigationBarsPadding()
    ) {
        PikSheetDivider(
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.payment_title_delete_card),
            style = MaterialTheme.typography.titleSmall,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onBackground
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.msg_delete_card),
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onBackground
        )
        Spacer(modifier = Modifier.height(24.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Each click calls onDelete, which sends a fresh DeleteCard event. state.isLoading is
            // passed straight through as the button's isLoading argument.
            PikMainButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.lbl_delete),
                leadingIcon = com.zenrara.core.designSystem.R.drawable.ic_trash_outlined,
                containerColor = MaterialTheme.colorScheme.negativeContainer,
                contentColor = MaterialTheme.colorScheme.negativeContent,
                isLoading = state.isLoading,
                onClick = onDelete
            )
            // This button only invokes onDismissSheet, which in the stateful entry navigates back
            // without changing state.
            PikTextButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.payment_lbl_dont_delete),
                contentColor = MaterialTheme.colorScheme.outlineVariant,
                textStyle = MaterialTheme.typography.bodyLarge,
                onClick = onDismissSheet
            )
        }
    }
}
