/*
 * Shows the terms and conditions text in a full-width column with a close icon. The first overload
 * collects the view model's state, asks for the terms when it enters composition, and passes
 * navigation callbacks to the second overload. The second keeps a saved loading flag that is
 * cleared once the state stops reporting terms loading. It shows the auth and error handling, then
 * crossfades from a loading indicator to a TextView that renders the terms as HTML.
 */
package com.zenrara.staticcontent.presentation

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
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
fun TermsAndConditionsScreen(
    navigator: StaticContentNavigator,
    viewModel: StaticContentViewModel
) {
    // The default StaticContentState is what the screen draws until the view model's flow emits
    // its first value.
    val viewState by viewModel.staticContent.collectAsState(initial = StaticContentState())

    // Keying on Unit runs the request when this composable enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.onEvent(StaticContentEvent.GetTerms(StaticContentDetails.TERMS))
    }

    TermsAndConditionsScreen(
        viewState = viewState,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
        },
        onDismiss = navigator::navigateBack
    )
}

@Composable
fun TermsAndConditionsScreen(
    viewState: StaticContentState,
    onAuthException: @Composable () -> Unit,
    onDismiss: () -> Unit
) {
    // Saved across configuration changes, and only ever set to false here. A later reload
    // therefore does not bring the indicator back.
    var isLoading by rememberSaveable { mutableStateOf(true) }

    // Runs again whenever the loading value changes. For example, if it goes from true to false,
    // the effect reruns and clears the flag.
    LaunchedEffect(viewState.isTermsPrivacyLoading) {
        if (viewState.isTermsPrivacyLoading.not()) {
            isLoading = false
        }
    }

    // This is invoked on each recomposition while an auth exception is present; the keyed effect
    // inside keeps navigation from repeating.
    if (viewState.authException != null) {
        onAuthException()
    }

    if (viewState.error != null) {
        viewState.error?.let {
            // The dialog gets its message and both actions straight from the error in the state.
            ShowError(
                it.errorMessage,
                it.positiveAction,
                it.negativeAction
            )
        }
    }

    Column(
        modifier = Modifier
            .animateContentSize()
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(MaterialTheme.spacing.itemVerticalSpacing)
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                modifier = Modifier.align(Alignment.TopCenter),
                text = stringResource(id = R.string.lbl_terms),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium
            )

            Icon(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    // Clickable without ripple indication
                    .composed {
                        // Because this sits inside composed, remember keeps one interaction source
                        // for the icon across recompositions.
                        val interactionSource = remember { MutableInteractionSource() }
                        // With indication set to null there is no ripple, and the long click does
                        // nothing.
                        combinedClickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onLongClick = {},
                            onClick = onDismiss
                        )
                    },
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close),
                contentDescription = "close",
                tint = MaterialTheme.colorScheme.primary
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The lambda parameter shadows the outer flag, so the branch below uses the value being
        // animated.
        PikCrossfade(targetState = isLoading) { isLoading ->
            if (isLoading){
                ShowLoadingIndicator()
            }else{
                // The theme colour is read here and turned into an ARGB int, because the factory
                // and update lambdas are not composable and TextView takes an int colour.
                val color = MaterialTheme.colorScheme.onBackground.toArgb()

                Spacer(modifier = Modifier.height(18.dp))

                // A TextView hosts the HTML because Spanned text from HtmlCompat is shown
                // natively. verticalScroll lets long terms scroll, and orEmpty turns null terms
                // into empty text.
                AndroidView(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .navigationBarsPadding(),
                    factory = { context ->
                        TextView(context).apply {
                            // The factory runs only when the TextView is first created; update
                            // below sets the terms text and colour again whenever they change.
                            text = HtmlCompat.fromHtml(viewState.terms.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                            setTextColor(color)
                        }
                    },
                    update = { textView ->
                        textView.text = HtmlCompat.fromHtml(viewState.terms.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                        textView.setTextColor(color)
                    }
                )
            }
        }
    }
}
