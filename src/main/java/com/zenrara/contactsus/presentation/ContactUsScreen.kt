package com.zenrara.contactsus.presentation

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.contactsus.ContactUsNavigator
import com.zenrara.contactsus.presentation.component.ContactUsListItem
import com.zenrara.contactsus.presentation.data.ContactUsEvent
import com.zenrara.contactsus.presentation.data.ContactUsState
import com.zenrara.contactus.R
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.utilities.callIntent

@Composable
fun ContactUsScreen(
    navigator: ContactUsNavigator,
    viewModel: ContactUsViewModel,
) {
    val context = LocalContext.current
    // The initial ContactUsState() gives the first frame a value before the flow emits anything.
    val viewState by viewModel.contactUs.collectAsState(initial = ContactUsState())

    // Keyed on Unit, so the load event is sent once when this composable enters composition, not
    // again on recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(ContactUsEvent.GetContactUsEvent)
    }

    ContactUsScreen(
        viewState = viewState,
        onBackPressed = navigator::navigateBack,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
        },
        onNumberClick = { number ->
            callIntent(number, context)
        },
        onEmailClick = { emailToContact ->
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // ACTION_SENDTO with a mailto URI limits the handlers that match to apps that
                // accept mailto links, with the address as the recipient.
                data = Uri.parse("mailto:$emailToContact")
                putExtra(Intent.EXTRA_SUBJECT, "")
                putExtra(Intent.EXTRA_TEXT, "")
                putExtra(Intent.EXTRA_HTML_TEXT, "")
            }
            val chooser = Intent.createChooser(intent, null)
            runCatching {
                // startActivity throws if no activity can handle the intent; runCatching turns
                // that into a toast instead of a crash.
                context.startActivity(chooser)
            }.onFailure {
                Toast.makeText(context, "No email app found", Toast.LENGTH_SHORT).show()
            }
        }
    )
}

@Composable
fun ContactUsScreen(
    viewState: ContactUsState,
    onBackPressed: () -> Unit,
    onAuthException: @Composable () -> Unit,
    onNumberClick: (String) -> Unit,
    onEmailClick: (String) -> Unit,
) {
    var loadingState by rememberSaveable { mutableStateOf(true) }
    LaunchedEffect(viewState.isLoading) { if (!viewState.isLoading) loadingState = false }

    PikCrossfade(
        viewState.isLoading,
    ) { isLoading ->
        when {
            // The crossfade lambda receives the isLoading value it is animating to, so this branch
            // follows that argument rather than reading viewState again.
            isLoading -> ShowLoadingIndicator(MaterialTheme.colorScheme.background)

            else -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = MaterialTheme.colorScheme.background,
                        )
                        .navigationBarsPadding(),
                ) {
                    PikCenterAlignedAppBar(
                        showNavigationBarIcon = true,
                        title = stringResource(R.string.lbl_contact_us),
                        onNavigationIconClick = onBackPressed,
                    )
                    viewState.data?.run {
                        Spacer(modifier = Modifier.height(56.dp))
                        Text(
                            text = stringResource(R.string.contact_us_contact_details),
                            modifier = Modifier.padding(start = 12.dp),
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        Column(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                        ) {
                            // No onClick is passed for the address, unlike the phone and email
                            // items below.
                            ContactUsListItem(
                                icon = com.zenrara.core.designSystem.R.drawable.ic_cursor_outlined,
                                text = address,
                            )
                            // The phone number goes to onNumberClick, which the stateful overload
                            // passes to callIntent.
                            ContactUsListItem(
                                icon = com.zenrara.core.designSystem.R.drawable.ic_call_outlined,
                                text = phoneNumber,
                                onClick = {
                                    onNumberClick(phoneNumber)
                                },
                            )
                            // The email goes to onEmailClick, which builds the mailto chooser
                            // above.
                            ContactUsListItem(
                                icon = com.zenrara.core.designSystem.R.drawable.ic_email,
                                text = email,
                                onClick = {
                                    onEmailClick(email)
                                },
                            )
                        }
                        Text(
                            text = copyRight,
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        )
                    }
                }
            }
        }
        // Placed inside the crossfade content after the when, so this check runs in both the
        // loading and loaded branches.
        viewState.authException?.let {
            onAuthException()
        }
        // Whatever the state's error carries is drawn as an error with its message and positive
        // and negative actions, on top of the current branch.
        viewState.error?.let {
            ShowError(
                errorMessage = it.errorMessage,
                positiveAction = it.positiveAction,
                negativeAction = it.negativeAction,
            )
        }
    }
}
