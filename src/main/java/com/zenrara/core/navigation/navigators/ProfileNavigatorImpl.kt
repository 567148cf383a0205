/*
 * Turns each profile menu action into a call on one NavController. Most methods push a single
 * route. Some destinations are used as objects, while others are built with a constructor call, a
 * few with an argument such as a branch id, URL or gender. Gender selection is a round trip:
 * navigateToGenderSelection opens the picker with the current value, and navigateBackToEditProfile
 * returns the choice through the previous entry's SavedStateHandle before popping. The login path
 * defers the exception's follow-up instead of running it at once.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.core.navigation.destinations.AboutUsScreenDestination
import com.zenrara.core.navigation.destinations.ChangeLanguageScreenDestination
import com.zenrara.core.navigation.destinations.ContactUsScreenDestination
import com.zenrara.core.navigation.destinations.EditProfileScreenDestination
import com.zenrara.core.navigation.destinations.GenderSelectionScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.LogoutDestination
import com.zenrara.core.navigation.destinations.MyAddressesScreenDestination
import com.zenrara.core.navigation.destinations.MyCouponsScreenDestination
import com.zenrara.core.navigation.destinations.OrdersScreenDestination
import com.zenrara.core.navigation.destinations.PaymentScreenDestination
import com.zenrara.core.navigation.destinations.PrimeScreenDestination
import com.zenrara.core.navigation.destinations.PrivacyAndSecurityScreenDestination
import com.zenrara.core.navigation.destinations.SignOutScreenDestination
import com.zenrara.core.navigation.destinations.StoreListScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.navigation.destinations.WalletScreenDestination
import com.zenrara.core.navigation.destinations.WebViewDestination
import com.zenrara.core.navigation.destinations.WishListScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.profile.ProfileNavigator

class ProfileNavigatorImpl(private val navController: NavController) : ProfileNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // The positive action is scheduled through runOnceAfter(500) after the login route is
        // pushed, not run in the same call. If the exception or its positiveAction is null,
        // nothing runs.
        runOnceAfter(500) {
            authException?.positiveAction?.invoke()
        }
    }

    override fun navigateToLogout() {
        // Logout and sign-out are two separate destinations with their own routes, and each of
        // these methods opens only its own.
        navController.navigate(LogoutDestination.route)
    }

    override fun navigateToSignOut() {
        navController.navigate(SignOutScreenDestination.route)
    }

    override fun navigateToOrders() {
        navController.navigate(OrdersScreenDestination.route)
    }

    override fun navigateToStoreList() {
        navController.navigate(StoreListScreenDestination.route)
    }

    override fun navigateToStore(branchId: Long) {
        // The branch id is passed into the destination, so the route it yields names the store to
        // open.
        navController.navigate(StoreScreenDestination(branchId).route)
    }

    override fun navigateToPrime() {
        navController.navigate(PrimeScreenDestination().route)
    }

    override fun navigateToWishlist() {
        navController.navigate(WishListScreenDestination().route)
    }

    override fun navigateToWebView(url: String) {
        // The URL is passed on exactly as received. This method does no encoding or checking of
        // it.
        navController.navigate(
            WebViewDestination(
                url
            ).route
        )
    }

    override fun navigateToWallet() {
        navController.navigate(WalletScreenDestination().route)
    }

    override fun navigateToPayment() {
        navController.navigate(PaymentScreenDestination.route)
    }

    override fun navigateToEditProfile() {
        navController.navigate(EditProfileScreenDestination().route)
    }

    override fun navigateToContactUs() {
        navController.navigate(ContactUsScreenDestination().route)
    }

    override fun navigateToAddresses() {
        navController.navigate(MyAddressesScreenDestination().route)
    }

    override fun navigateToPrivacyAndSecurity() {
        navController.navigate(PrivacyAndSecurityScreenDestination().route)
    }

    override fun navigateToAboutUs() {
        navController.navigate(AboutUsScreenDestination().route)
    }

    override fun navigateToChangeLanguage() {
        navController.navigate(ChangeLanguageScreenDestination().route)
    }

    override fun navigateToCoupons() {
        navController.navigate(MyCouponsScreenDestination().route)
    }

    override fun navigateToGenderSelection(selectedGender: String) {
        // The current selection is sent along so the picker can start from it. The chosen value
        // comes back through navigateBackToEditProfile under the key "selectedGender".
        navController.navigate(GenderSelectionScreenDestination(selectedGender).route)
    }

    override fun navigateBackToEditProfile(selectedGender: String) {
        // The value is stored before popping, because after the pop previousBackStackEntry would
        // no longer be the edit-profile entry. If no previous entry exists, the write is skipped
        // but the pop still happens.
        navController.previousBackStackEntry?.savedStateHandle?.set(
            "selectedGender",
            selectedGender
        )
        navController.popBackStack()
    }

}
