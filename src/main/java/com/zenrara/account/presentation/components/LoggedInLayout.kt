/*
 * Draws the account screen for a signed-in user. A local saveable flag drives a crossfade between
 * a loading indicator and the content. Once that flag clears, the content checks the state's
 * error, then its auth exception, then its data, and shows the first one that is present. The data
 * view is a scrolling column with these parts in order: a greeting with a badge, the wallet
 * summary, an orders/wishlist/coupons block, three bordered groups of rows gated by UiAccountItem
 * flags, and a footer with sign-out and the app version. Every tap goes to a caller-supplied
 * callback, and the loading flag is the only state held here.
 */
package com.zenrara.account.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.account.presentation.data.UiAccountItem
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.ui.common.ShowError
import com.zenrara.profile.R as ProfileR
import com.zenrara.profile.domain.model.BalanceType
import com.zenrara.profile.presentation.component.OrdersAndWishlistLayout
import com.zenrara.profile.presentation.component.ProfileListItem
import com.zenrara.profile.presentation.component.WalletLayout
import com.zenrara.profile.presentation.data.UserProfileState

/**
 * Has one callback per row or tile. The wallet balance, order count and prime status come in as
 * separate parameters rather than from viewState.data, so the caller must keep them in step with
 * the profile state.
 */
@Composable
fun LoggedInLayout(
    viewState: UserProfileState,
    accountItem: UiAccountItem,
    isPrime: Boolean,
    activeOrderCount: Int,
    walletBalance: String,
    walletBalanceType: BalanceType,
    onAuthException: @Composable () -> Unit,
    onOrdersClick: () -> Unit,
    onWishListClick: () -> Unit,
    onWalletClick: () -> Unit,
    onAddressesClick: () -> Unit,
    onPrimeClick: () -> Unit,
    onPaymentClick: () -> Unit,
    onAboutUsClick: () -> Unit,
    onPrivacyAndSecurityClick: () -> Unit,
    onContactUsClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    onSignOutClick: () -> Unit,
    onChangeLanguageClick: () -> Unit,
    onCouponsClick: () -> Unit,
    onSanedMarketPlaceButtonClick: () -> Unit
) {
    // Starts true and is saved with rememberSaveable, so it survives recreation. Once a first load
    // has finished, a restored screen skips the indicator even if viewState.isLoading is true
    // again.
    var isLoading by rememberSaveable {
        mutableStateOf(true)
    }
    // The loader is shown only until the first load has finished; later reloads keep the content visible.
    LaunchedEffect(viewState.isLoading) {
        // Only the false value does anything. The effect is keyed on viewState.isLoading, so it
        // reruns on each change. A true→false change clears the flag, while a later
        // false→true→false sequence reruns with no visible change.
        if (viewState.isLoading.not()) {
            isLoading = false
        }
    }

    // Fills the whole screen, so the loader, the error view and the content each get the full
    // area.
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Each branch reads the lambda's loading argument, not the outer isLoading variable.
        PikCrossfade(targetState = isLoading) { loading ->
            if (loading) {
                ShowLoadingIndicator()
            } else {
                // The checks run in a fixed order. If an error and data are both present, only the
                // error is shown. If the error, the auth exception and the data are all null, this
                // branch draws nothing.
                if (viewState.error != null) {
                    ShowError(
                        errorMessage = viewState.error?.errorMessage,
                        positiveAction = viewState.error?.positiveAction,
                        negativeAction = viewState.error?.negativeAction
                    )
                } else if (viewState.authException != null) {
                    // onAuthException is a composable lambda called during composition, so the
                    // caller decides what appears in place of the content.
                    onAuthException.invoke()
                } else viewState.data?.let { data ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = MaterialTheme.spacing.contentSpacing)
                            .verticalScroll(rememberScrollState())
                            .statusBarsPadding()
                    ) {
                        // A 24dp gap at the top. The status-bar inset is applied inside the
                        // scrolled content (statusBarsPadding comes after verticalScroll), so that
                        // inset scrolls away together with this gap.
                        Spacer(
                            modifier = Modifier.height(24.dp)
                        )

                        Row {
                            // The localized greeting and the full name are joined with a single
                            // space, giving the greeting text, one space, then the name.
                            Text(
                                text = stringResource(id = ProfileR.string.hello_user) + " " + data.fullName,
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.titleMedium
                            )

                            Spacer(
                                modifier = Modifier.width(8.dp)
                            )

                            // The prime badge is forced to 20dp. The star in the other branch has
                            // no size modifier, so it keeps the image's own size.
                            if (isPrime) {
                                LoadImage(
                                    model = DesignSystemR.drawable.ic_prime,
                                    modifier = Modifier
                                        .align(Alignment.CenterVertically)
                                        .size(20.dp)
                                )
                            } else {
                                LoadImage(
                                    model = DesignSystemR.drawable.ic_star,
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                )
                            }
                        }

                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )
                        // Arguments are passed by position, so their order must match
                        // WalletLayout's parameters: the click callback, then the balance text,
                        // then the balance type.
                        WalletLayout(onWalletClick, walletBalance, walletBalanceType)
                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )
                        // The order count is passed on unchanged. The tiles' own layout lives in
                        // OrdersAndWishlistLayout.
                        OrdersAndWishlistLayout(
                            activeOrdersCount = activeOrderCount,
                            onOrdersClick = onOrdersClick,
                            onWishlistClick = onWishListClick,
                            onCouponsClick = onCouponsClick
                        )

                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )

                        // The first group always contains the edit-profile row, so it is never
                        // empty. The border and the clip use the same 8dp rounded shape, so row
                        // backgrounds are cut to the drawn outline.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .border(
                                    0.5.dp,
                                    MaterialTheme.colorScheme.border,
                                    RoundedCornerShape(8.dp)
                                )
                                .clip(RoundedCornerShape(8.dp))
                        ) {

                            ProfileListItem(
                                onClick = onEditProfileClick,
                                title = stringResource(id = ProfileR.string.lbl_edit_profile),
                                icon = DesignSystemR.drawable.ic_person_outlined
                            )

                            // Appears only when the account item's flag is set. The rows below
                            // follow the same pattern, each with its own flag.
                            if (accountItem.showSanedMarketPlaceButton) {
                                // Only this row passes isNew = true.
                                ProfileListItem(
                                    onClick = onSanedMarketPlaceButtonClick,
                                    title = stringResource(id = ProfileR.string.lbl_shipments),
                                    icon = DesignSystemR.drawable.ic_shipments,
                                    isNew = true
                                )
                            }

                            if (accountItem.showMyAddressesButton) {
                                ProfileListItem(
                                    onClick = onAddressesClick,
                                    title = stringResource(id = ProfileR.string.lbl_my_addresses),
                                    icon = DesignSystemR.drawable.ic_cursor_outlined
                                )
                            }

                            // This is the only row that passes color, and it passes
                            // Color.Unspecified.
                            if (accountItem.showPrimeButton) {
                                ProfileListItem(
                                    onClick = onPrimeClick,
                                    title = stringResource(id = ProfileR.string.lbl_prime),
                                    icon = DesignSystemR.drawable.ic_prime,
                                    color = Color.Unspecified
                                )
                            }
                            // The last optional row of the first group. Rows appear in the code's
                            // order whichever subset of flags is set.
                            if (accountItem.showPaymentButton) {
                                ProfileListItem(
                                    onClick = onPaymentClick,
                                    title = stringResource(id = ProfileR.string.lbl_payments),
                                    icon = DesignSystemR.drawable.ic_payment_outlined
                                )
                            }
                        }
                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )

                        // The second group holds only flag-gated rows (privacy and language), so
                        // it has no rows when both flags are false.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .border(
                                    0.5.dp,
                                    MaterialTheme.colorScheme.border, RoundedCornerShape(8.dp)
                                )
                                .clip(RoundedCornerShape(8.dp))
                        ) {
                            if (accountItem.showAccountSettingsButton) {
                                ProfileListItem(
                                    onClick = onPrivacyAndSecurityClick,
                                    title = stringResource(id = ProfileR.string.lbl_privacy_security),
                                    icon = DesignSystemR.drawable.ic_lock_outlined
                                )
                            }
                            // Opens the language setting through the caller's callback; no
                            // language state is read or changed here.
                            if (accountItem.showChangeLanguageButton) {
                                ProfileListItem(
                                    onClick = onChangeLanguageClick,
                                    title = stringResource(id = ProfileR.string.lbl_change_language),
                                    icon = DesignSystemR.drawable.ic_globe_outlined
                                )
                            }
                        }
                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .border(
                                    0.5.dp,
                                    MaterialTheme.colorScheme.border, RoundedCornerShape(8.dp)
                                )
                                .clip(RoundedCornerShape(8.dp))
                        ) {

                            // The third group, like the second, consists only of flag-gated rows:
                            // contact us and about us.
                            if (accountItem.showContactUsButton) {

                                ProfileListItem(
                                    onClick = onContactUsClick,
                                    title = stringResource(id = ProfileR.string.lbl_contact_us),
                                    icon = DesignSystemR.drawable.ic_call_outlined
                                )
                            }
                            if (accountItem.showAboutUsButton) {
                                ProfileListItem(
                                    onClick = onAboutUsClick,
                                    title = stringResource(id = ProfileR.string.lbl_about_us),
                                    icon = DesignSystemR.drawable.ic_about_outlined,
                                )
                            }
                        }
                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )

                        // The footer spans the full width with 18dp of vertical padding. The
                        // sign-out control sits at the start and the version text at the end.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 18.dp)
                        ) {
                            // Within the inner row, the clip comes before clickable, so the press
                            // feedback is rounded. The padding comes after clickable, so the 8dp
                            // around the icon and label is part of the tap target.
                            if (accountItem.showLogoutButton) {
                                Row(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .clickable {
                                            onSignOutClick()
                                        }
                                        .padding(8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The icon and the label share negativeContent as their tint
                                    // and color.
                                    Icon(
                                        painter = painterResource(DesignSystemR.drawable.ic_logout_outlined),
                                        contentDescription = "sign out",
                                        tint = MaterialTheme.colorScheme.negativeContent
                                    )

                                    Spacer(
                                        modifier = Modifier.width(12.dp)
                                    )

                                    Text(
                                        text = stringResource(id = ProfileR.string.lbl_sign_out),
                                        color = MaterialTheme.colorScheme.negativeContent,
                                        style = MaterialTheme.typography.labelLarge
                                    )
                                }
                            }

                            // The weighted spacer takes the remaining width, which pushes the
                            // version text to the end even when the sign-out control is hidden.
                            Spacer(
                                modifier = Modifier.weight(1f)
                            )

                            // The version is read during composition. A null versionName is
                            // replaced with an empty string before it is passed as the format
                            // argument to lbl_version.
                            val appVersion = SessionLocalImpl().versionName
                            Text(
                                text = stringResource(ProfileR.string.lbl_version, appVersion ?: ""),
                                modifier = Modifier.padding(8.dp),
                                color = MaterialTheme.colorScheme.outlineVariant,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    }
                }
            }
        }
    }
}
