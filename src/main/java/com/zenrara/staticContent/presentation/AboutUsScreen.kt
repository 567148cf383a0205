/*
 * Shows the About Us screen: it asks the view model for the about-us text, renders it as plain
 * text converted from HTML, and lists links to the privacy policy, the terms and the VAT
 * certificate. The internal overload connects the view model and navigator to a second overload
 * that only reads state and sends events or callbacks. The VAT certificate opens through a state
 * flag rather than a direct click handler. A click sends GetVatCertificate, and when the state
 * reports navigateToVatCertificate the screen opens the PDF and then sends
 * NavigateToVatCertificateHandled.
 */
package com.zenrara.staticcontent.presentation

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat

import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError
import com.zenrara.staticcontent.StaticContentNavigator
import com.zenrara.staticcontent.domain.model.StaticContentDetails
import com.zenrara.staticcontent.presentation.components.AboutUsListItem
import com.zenrara.staticcontent.presentation.data.StaticContentEvent
import com.zenrara.staticcontent.presentation.data.StaticContentState

@Composable
internal fun AboutUsScreen(
    navigator: StaticContentNavigator,
    viewModel: StaticContentViewModel
) {
    // The default StaticContentState is the value used until the flow emits, so the first frame
    // renders from it.
    val viewState by viewModel.staticContent.collectAsState(StaticContentState())
    // The title is resolved here because stringResource is composable and cannot be called inside
    // the LaunchedEffect coroutine below.
    val vatCertTitle = stringResource(id = com.zenrara.staticContent.R.string.vat_certificate)
    // The Unit key starts the request once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(StaticContentEvent.GetAboutUs(StaticContentDetails.ABOUT_US))
    }
    // Keyed on the flag, this effect relaunches whenever the flag changes, and the check below
    // ignores the change back to false.
    LaunchedEffect(viewState.navigateToVatCertificate) {
        if (viewState.navigateToVatCertificate) {
            val vatCertificateUrl = viewState.vatCertificateUrl
            // A null URL is passed on as an empty string, not as null.
            navigator.navigateToPdf(vatCertificateUrl.orEmpty(), vatCertTitle)
            // Acknowledging after navigating lets the flag be cleared. If the flag stayed true,
            // the effect would open the PDF again whenever the screen re-entered composition.
            viewModel.onEvent(StaticContentEvent.NavigateToVatCertificateHandled)
        }
    }
    AboutUsScreen(
        viewState = viewState,
        handleEvent = viewModel::onEvent,
        onBackPressed = navigator::navigateBack,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
        },
        onTermsAndConditionsClick = navigator::navigateToTermsAndConditions,
        onPrivacyPolicyClick = navigator::navigateToPrivacyPolicy
    )
}

@Composable
fun AboutUsScreen(
    viewState: StaticContentState,
    handleEvent: (StaticContentEvent) -> Unit,
    onBackPressed: () -> Unit,
    onAuthException: @Composable () -> Unit,
    onTermsAndConditionsClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    val isLoadingState = rememberSaveable { mutableStateOf(true) }
    LaunchedEffect(viewState.isLoading) {
        if (!viewState.isLoading) {
            isLoadingState.value = false
        }
    }
    Column(modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background)) {
        PikCenterAlignedAppBar(
            showNavigationBarIcon = true,
            title = stringResource(id = com.zenrara.staticContent.R.string.lbl_about_us),
            onNavigationIconClick = onBackPressed
        )
        // The crossfade switches between the loading indicator and the content each time isLoading
        // flips.
        PikCrossfade(targetState = viewState.isLoading) {
            if (it) {
                ShowLoadingIndicator(backgroundColor = MaterialTheme.colorScheme.background)
            } else {
                Column(
                    modifier = Modifier
                        .animateContentSize()
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .navigationBarsPadding()
                ) {
                    Spacer(modifier = Modifier.height(22.dp))
                    Text(
                        text = HtmlCompat.fromHtml(viewState.aboutUs.orEmpty(), 0).toString(),
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(modifier = Modifier.height(32.dp))
                    val borderColor = MaterialTheme.colorScheme.border
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = MaterialTheme.spacing.contentSpacing)
                            .border(
                                width = 0.5.dp,
                                color = borderColor,
                                shape = RoundedCornerShape(8.dp)
                            )
                            .padding(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        AboutUsListItem(
                            drawableResId = com.zenrara.core.designSystem.R.drawable.ic_privacy_policy,
                            title = stringResource(id = com.zenrara.staticContent.R.string.lbl_privacy),
                            onItemClick = onPrivacyPolicyClick
                        )
                        AboutUsListItem(
                            drawableResId = com.zenrara.core.designSystem.R.drawable.ic_privacy_policy,
                            title = stringResource(id = com.zenrara.staticContent.R.string.lbl_terms),
                            onItemClick = onTermsAndConditionsClick
                        )
                        // This item does not navigate itself; the navigateToVatCertificate effect
                        // in the view-model overload performs the navigation once the state
                        // reports it.
                        AboutUsListItem(
                            drawableResId = com.zenrara.core.designSystem.R.drawable.ic_vat_certificate,
                            title = stringResource(id = com.zenrara.staticContent.R.string.vat_certificate),
                            onItemClick = { handleEvent.invoke(StaticContentEvent.GetVatCertificate) }
                        )
                    }
                }
            }
        }
        // This is checked on every recomposition while the exception is set, so the callback must
        // guard against repeated side effects, as the LaunchedEffect in the caller does.
        if (viewState.authException != null) {
            onAuthException()
        }
        // The error's own message and actions are passed through unchanged, and the error is shown
        // for as long as the state holds it.
        viewState.error?.let {
            ShowError(
                errorMessage = it.errorMessage,
                positiveAction = it.positiveAction,
                negativeAction = it.negativeAction
            )
        }
    }
}
