/*
 * Shows a privacy policy, delivered as HTML, on a Compose screen. The first overload collects the
 * view model's state, asks once for the privacy content and turns the navigator's methods into
 * callbacks. The second overload draws from that state alone. It keeps its own loading flag, which
 * it clears once the state stops reporting loading. It also shows errors and redirects to login on
 * an auth exception. Its body crossfades from a spinner to a scrolling TextView that renders the
 * HTML.
 */
package com.zenrara.staticcontent.presentation

import android.content.Context
import android.widget.TextView
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.text.HtmlCompat
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError
import com.zenrara.staticContent.R
import com.zenrara.staticcontent.StaticContentNavigator
import com.zenrara.staticcontent.domain.model.StaticContentDetails
import com.zenrara.staticcontent.presentation.data.StaticContentEvent
import com.zenrara.staticcontent.presentation.data.StaticContentState

@Composable
fun PrivacyPolicyScreen(
    navigator: StaticContentNavigator,
    viewModel: StaticContentViewModel
) {
    // Until the view model's flow emits, a default StaticContentState is used, so the first frame
    // has a value to draw.
    val viewState by viewModel.staticContent.collectAsState(StaticContentState())
    // Keyed on Unit, this request runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(
            StaticContentEvent.GetPrivacy(
                StaticContentDetails.PRIVACY_POLICY
            )
        )
    }
    PrivacyPolicyScreen(
        viewState = viewState,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                // The effect is keyed on the exception, so navigation fires once for each distinct
                // exception value rather than on every recomposition while it is non-null.
                navigator.navigateToLogin(viewState.authException)
            }
        },
        onDismiss = navigator::navigateBack
    )
}

@Composable
fun PrivacyPolicyScreen(
    viewState: StaticContentState,
    onAuthException: @Composable () -> Unit,
    onDismiss: () -> Unit
) {
    // The flag starts as true and is only ever set to false. Once content has loaded, the spinner
    // does not return even if the state reports loading again. It is saveable, so it survives
    // configuration changes.
    val isLoading = rememberSaveable { mutableStateOf(true) }
    // The effect reruns when the loading value changes. A change from true to false clears the
    // flag. If the state already reports false when the screen first composes, the flag is cleared
    // at once.
    LaunchedEffect(viewState.isTermsPrivacyLoading) {
        if (
            !viewState.isTermsPrivacyLoading
        ) {
            isLoading.value = false
        }
    }
    // The lambda is composed conditionally, so its LaunchedEffect leaves composition when the
    // exception becomes null.
    if (viewState.authException != null) onAuthException()
    // The error UI stays in composition for as long as the state holds an error.
    if (viewState.error != null) {
        ShowError(
            errorMessage = viewState.error?.errorMessage,
            positiveAction = viewState.error?.positiveAction,
            negativeAction = viewState.error?.negativeAction
        )
    }

    Column(
        modifier = Modifier
            .animateContentSize()
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(MaterialTheme.spacing.contentSpacing)
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(id = R.string.lbl_privacy),
                modifier = Modifier.align(Alignment.TopCenter),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium
            )

            Icon(
                painter = painterResource(com.zenrara.core.designSystem.R.drawable.ic_x_close),
                contentDescription = "close",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    // Click without ripple indication
                    .composed {
                        val interactionSource = remember { MutableInteractionSource() }
                        // The interaction source is remembered inside composed, so each use of the
                        // modifier keeps its own source across recompositions. Long presses are
                        // accepted but do nothing.
                        combinedClickable(interactionSource = interactionSource, indication = null, onLongClick = {}, onClick = onDismiss)
                    },
                tint = MaterialTheme.colorScheme.primary
            )
        }
        Spacer(Modifier.height(8.dp))

        // The crossfade switches on the local flag, so the HTML view appears only after loading
        // has finished at least once.
        PikCrossfade(targetState = isLoading.value) {
            when (it) {
                true -> ShowLoadingIndicator()
                else -> {
                    // TextView needs an ARGB Int, so the theme colour is converted here and passed
                    // to both the factory and update.
                    val textColor = MaterialTheme.colorScheme.onBackground.toArgb()
                    Spacer(Modifier.height(18.dp))

                    // Vertical scrolling is applied by Compose around the TextView, so long policy
                    // text scrolls inside the screen.
                    val modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .navigationBarsPadding()

                    // AndroidView calls the factory only when it creates the TextView. The HTML
                    // text and colour are set again in update whenever they change.
                    val factory = remember(viewState, textColor) {
                        { context: Context ->
                            TextView(context).apply {
                                // Null privacy content renders as an empty text view.
                                text = HtmlCompat.fromHtml(viewState.privacy ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                                setTextColor(textColor)
                            }
                        }
                    }

                    // The update block runs after the factory and again whenever the privacy text
                    // or colour read in it changes. This keeps a reused TextView in step with
                    // newly fetched content.
                    AndroidView(
                        factory = factory,
                        modifier = modifier,
                        update = { textView ->
                            textView.text = HtmlCompat.fromHtml(viewState.privacy ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                            textView.setTextColor(textColor)
                        }
                    )
                }
            }
        }
    }
}
