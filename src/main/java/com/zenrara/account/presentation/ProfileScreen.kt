/*
 * Composes the Account tab from two view models: the account state chooses between the signed-in
 * and guest layouts, and the profile state fills the signed-in one. Navigation requests arrive as
 * state values that LaunchedEffect blocks act on and then report back to the account view model as
 * handled. Clicks either navigate straight through ProfileNavigator or go to the account view
 * model as AccountEvents.
 */
package com.zenrara.account.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.zenrara.account.presentation.components.LoggedInLayout
import com.zenrara.account.presentation.components.LoginLayout
import com.zenrara.account.presentation.data.AccountEvent
import com.zenrara.account.presentation.data.AccountViewState
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.presentation.ProfileViewModel
import com.zenrara.profile.presentation.data.ProfileEvent
import com.zenrara.profile.presentation.data.UserProfileState

/**
 * The Account tab: the signed-in menu (profile, wallet, orders, settings) or, for a guest, the
 * login prompt with the public entries. autoLogin opens the login straight away for a guest.
 */
@Composable
fun ProfileScreen(
    navigator: ProfileNavigator,
    accountViewModel: AccountViewModel,
    profileViewModel: ProfileViewModel,
    autoLogin: Boolean?,
) {
    // Until the view model's flow emits, the screen draws from a default AccountViewState and
    // UserProfileState.
    val accountState by accountViewModel.accountViewState.collectAsState(AccountViewState())
    val profileState by profileViewModel.userProfileState.collectAsState(UserProfileState())
    val accountItem = accountState.accountItem

    // Keyed on Unit, so LoadData is sent once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        accountViewModel.onEvent(AccountEvent.LoadData)
    }
    // Re-runs each time showUserLayout changes. A signed-in user gets the profile fetched; a guest
    // is sent to login only when autoLogin is true, so null or false leaves the login prompt.
    LaunchedEffect(accountItem.showUserLayout) {
        if (accountItem.showUserLayout) {
            profileViewModel.onEvent(ProfileEvent.GetProfile)
        } else if (autoLogin == true) {
            accountViewModel.onEvent(AccountEvent.Login)
        }
    }
    // The effect re-runs only when navigateToLogin changes value; after navigating with no auth
    // exception, it reports LoginHandled to the view model.
    LaunchedEffect(accountState.navigateToLogin) {
        if (accountState.navigateToLogin) {
            navigator.navigateToLogin(null)
            accountViewModel.onEvent(AccountEvent.LoginHandled)
        }
    }
    // Keyed on the URL: a non-null value opens it in the web view and is then reported handled;
    // null does nothing.
    LaunchedEffect(accountState.navigateToSanedMarketPlace) {
        accountState.navigateToSanedMarketPlace?.let { url ->
            navigator.navigateToWebView(url)
            accountViewModel.onEvent(AccountEvent.OnNavigateToSanedMarketPlaceHandled)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        if (accountItem.showUserLayout) {
            // onAuthException is a composable slot: when LoggedInLayout composes it, its
            // LaunchedEffect sends the user to login with the profile's authException.
            LoggedInLayout(
                viewState = profileState,
                accountItem = accountItem,
                isPrime = accountState.isPrime,
                activeOrderCount = accountState.activeOrderCount,
                walletBalance = accountState.walletBalance,
                walletBalanceType = accountState.walletBalanceType,
                onAuthException = {
                    LaunchedEffect(Unit) { navigator.navigateToLogin(profileState.authException) }
                },
                onOrdersClick = { navigator.navigateToOrders() },
                onWishListClick = { navigator.navigateToWishlist() },
                onWalletClick = { navigator.navigateToWallet() },
                onAddressesClick = { navigator.navigateToAddresses() },
                onPrimeClick = { navigator.navigateToPrime() },
                onPaymentClick = { navigator.navigateToPayment() },
                onAboutUsClick = { navigator.navigateToAboutUs() },
                onPrivacyAndSecurityClick = { navigator.navigateToPrivacyAndSecurity() },
                onContactUsClick = { navigator.navigateToContactUs() },
                onEditProfileClick = { navigator.navigateToEditProfile() },
                onSignOutClick = { navigator.navigateToSignOut() },
                onChangeLanguageClick = { navigator.navigateToChangeLanguage() },
                onCouponsClick = { navigator.navigateToCoupons() },
                onSanedMarketPlaceButtonClick = {
                    accountViewModel.onEvent(AccountEvent.OnSanedMarketPlaceButtonClicked)
                },
            )
        } else {
            // Register sends OnSignupClicked and then Login, in that order; the remaining entries
            // navigate without the view model.
            LoginLayout(
                accountItem = accountItem,
                onLoginClick = { accountViewModel.onEvent(AccountEvent.Login) },
                onRegisterClick = {
                    accountViewModel.onEvent(AccountEvent.OnSignupClicked)
                    accountViewModel.onEvent(AccountEvent.Login)
                },
                onChangeLanguageClick = { navigator.navigateToChangeLanguage() },
                onContactUsClick = { navigator.navigateToContactUs() },
                onAboutUsClick = { navigator.navigateToAboutUs() },
            )
        }
    }
}
