/*
 * Maps each home-screen navigation request onto the NavController it is given, mostly by building
 * a destination's route and navigating to it. A few methods go further. A result is written into
 * the previous entry's SavedStateHandle before popping. External URLs go to openUrl with the
 * controller's context. In-app links are resolved as deep-link URIs. Exiting goes through the
 * hosting Activity's back handling. The controller is the only state, so every call acts on its
 * current back stack.
 */
package com.zenrara.core.navigation.navigators

import android.app.Activity
import android.net.Uri
import androidx.navigation.NavController
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.navigation.destinations.BranchesScreenDestination
import com.zenrara.core.navigation.destinations.DigitalCardsScreenDestination
import com.zenrara.core.navigation.destinations.LiveVideosScreenDestination
import com.zenrara.core.navigation.destinations.CategoryScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.NearbyScreenDestination
import com.zenrara.core.navigation.destinations.OrderDetailsScreenDestination
import com.zenrara.core.navigation.destinations.OrdersScreenDestination
import com.zenrara.core.navigation.destinations.PrimePopupDestination
import com.zenrara.core.navigation.destinations.ProductBottomSheetDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.SearchScreenDestination
import com.zenrara.core.navigation.destinations.SetHomeLocationScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.navigation.destinations.SubCategoryScreenDestination
import com.zenrara.core.navigation.destinations.WebViewDestination
import com.zenrara.core.navigation.destinations.WishListScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.openUrl
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.data.UiBranchItem
import java.util.ArrayList

class HomeNavigatorImpl(private val navController: NavController) : HomeNavigator {

    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // Login opens first, then the exception's positive action is passed to runOnceAfter with
        // 500. With a null exception or action, only the navigation happens.
        runOnceAfter(500) {
            authException?.positiveAction?.invoke()
        }
    }

    override fun navigateToStore(branchId: Long) {
        navController.navigate(StoreScreenDestination(branchId).route)
    }

    override fun navigateToProduct(branchId: Long, productId: String) {
        // Home always opens the full product screen as PHYSICAL, while the bottom sheet below
        // takes the caller's product type.
        navController.navigate(ProductScreenDestination(branchId, productId, ProductType.PHYSICAL).route)
    }

    override fun navigateToProductBottomSheet(branchId: Long, productId: String, productType: ProductType) {
        navController.navigate(ProductBottomSheetDestination(branchId, productId, productType).route)
    }

    override fun navigateToSubIndustry(subIndustryId: Long, subIndustryTitle: String) {
        navController.navigate(SubCategoryScreenDestination(subIndustryId, subIndustryTitle).route)
    }

    override fun navigateToListOfBranches(branches: List<UiBranchItem>) {
        // Copies the caller's list into a java.util.ArrayList with the same items in the same
        // order, and the destination is built from that copy.
        val branchesList = ArrayList<UiBranchItem>()
        branchesList.addAll(branches)
        navController.navigate(BranchesScreenDestination("", branchesList).route)
    }

    override fun navigateToOrders() {
        navController.navigate(OrdersScreenDestination.route)
    }

    override fun navigateToOrderDetails(orderId: Long) {
        navController.navigate(OrderDetailsScreenDestination(orderId).route)
    }

    override fun navigateToDigitalCards() {
        navController.navigate(DigitalCardsScreenDestination.route)
    }

    override fun navigateToPrimePopup() {
        // Single top: home asks for it from each of its entries that sees the prime status (the
        // tab's first entry and the one the start replaces it with), and one popup is enough.
        navController.navigate(PrimePopupDestination.route) { launchSingleTop = true }
    }

    override fun navigateToNearbyStores() {
        navController.navigate(NearbyScreenDestination.route)
    }

    override fun navigateToLiveVideos() {
        navController.navigate(LiveVideosScreenDestination.route)
    }

    override fun navigateToWishlist() {
        navController.navigate(WishListScreenDestination.route)
    }

    override fun navigateToSearch() {
        navController.navigate(SearchScreenDestination.route)
    }

    override fun navigateToSetLocation() {
        navController.navigate(SetHomeLocationScreenDestination.route)
    }

    override fun navigateBackToHome(locationUpdated: Boolean) {
        // The result is written to the entry below before popping, because after popBackStack that
        // entry becomes current and previousBackStackEntry would point further down. With nothing
        // below, the flag is dropped but the pop still happens.
        val previousBackStackEntry = navController.previousBackStackEntry
        // The screen below must read the flag under the same "locationUpdated" key.
        previousBackStackEntry?.savedStateHandle?.set("locationUpdated", locationUpdated)
        navController.popBackStack()
    }

    override fun navigateToWebView(url: String) {
        navController.navigate(WebViewDestination(url).route)
    }

    override fun navigateToCategory(industryId: Long, industryName: String) {
        navController.navigate(CategoryScreenDestination(industryId, industryName).route)
    }

    override fun openInBrowser(url: String) {
        // Leaves the navigation graph: the URL goes to openUrl with the controller's context, and
        // the back stack is not touched.
        openUrl(url, navController.context)
    }

    override fun navigateToInAppLink(link: String) {
        // The string is parsed as a URI and matched against the graph's deep links. NavController
        // throws IllegalArgumentException when no destination matches.
        navController.navigate(Uri.parse(link))
    }

    override fun exitApp() {
        // Requires the controller's context to be an Activity, or the cast throws
        // ClassCastException. Exiting is left to that Activity's back handling rather than
        // finishing it here.
        val activity = (navController.context as Activity)
        activity.onBackPressed()
    }
}
