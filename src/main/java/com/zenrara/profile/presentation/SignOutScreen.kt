/*
 * Shows a sign-out confirmation sheet and carries out the sign-out when the user confirms it. The
 * internal SignOutScreen holds the navigator and a saveable flag, then passes two callbacks to the
 * public SignOutScreen, which only lays out the UI. Confirming sets the flag and calls Braze
 * changeUser with "-"; a LaunchedEffect keyed on that flag then calls navigateToLogout. The close
 * icon and the Cancel button both call navigateBack.
 */
package com.zenrara.profile.presentation

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.braze.Braze
import com.zenrara.core.designSystem.R as DesignRes
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.R as Res

/**
 * Stateful entry point that turns the stateless sheet's callbacks into navigator calls and the
 * Braze user change.
 */
@Composable
internal fun SignOutScreen(navigator: ProfileNavigator) {
    val context = LocalContext.current
    // Set to true only by onSignOut and never reset here, and rememberSaveable keeps it across
    // recreation of the composition.
    var state by rememberSaveable { mutableStateOf(false) }
    SignOutScreen(
        onSignOut = {
            state = true
            Braze.getInstance(context).changeUser("-")
        },
        onDismissSheet = {
            navigator.navigateBack()
        }
    )

    // This runs as an effect keyed on the flag, so navigateToLogout is called once when the flag
    // becomes true rather than on every recomposition.
    LaunchedEffect(state) {
        // The effect also runs once with the initial false value; this check keeps that first run
        // from navigating.
        if (state)
            navigator.navigateToLogout()
    }
}

/**
 * Stateless layout that takes both actions as lambdas, so it has no navigator or Braze dependency.
 */
@Composable
fun SignOutScreen(
    onSignOut: () -> Unit,
    onDismissSheet: () -> Unit
) {
    // The 24.dp padding applies on every side, and navigationBarsPadding adds room below the
    // content for the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp)
            .navigationBarsPadding()
    ) {

        Icon(
            painter = painterResource(DesignRes.drawable.ic_x_close),
            contentDescription = "Close",
            modifier = Modifier
                .align(Alignment.End)
                // Click without ripple; long press does nothing
                .composed {
                    // Because the source is remembered inside composed, each element using this
                    // modifier keeps its own MutableInteractionSource across recompositions.
                    combinedClickable(
                        interactionSource = remember {
                            MutableInteractionSource()
                        },
                        indication = null,
                        onLongClick = {},
                        onClick = onDismissSheet
                    )
                },
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.height(12.dp))

        // Takes the full width so that the centered alignment is measured against the sheet rather
        // than the text's own width.
        Text(
            modifier = Modifier
                .fillMaxWidth(),
            text = stringResource(Res.string.msg_signout),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onBackground
        )

        Spacer(modifier = Modifier.height(24.dp))

        // spacedBy puts 14.dp only between the two buttons, with none before the first or after
        // the last.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(
                14.dp
            )
        ) {
            // The negative container and content colors mark this as the destructive action.
            PikMainButton(
                modifier = Modifier
                    .fillMaxWidth(),
                text = stringResource(Res.string.lbl_signout),
                containerColor = MaterialTheme.colorScheme.negativeContainer,
                contentColor = MaterialTheme.colorScheme.negativeContent,
                onClick = onSignOut
            )
            // Uses the same onDismissSheet as the close icon, so cancelling and closing behave the
            // same way.
            PikTextButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(Res.string.lbl_cancel),
                contentColor = MaterialTheme.colorScheme.outlineVariant,
                textStyle = MaterialTheme.typography.bodyLarge,
                onClick = onDismissSheet
            )
        }
    }
}
