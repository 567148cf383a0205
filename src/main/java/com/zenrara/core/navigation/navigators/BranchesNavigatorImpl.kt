/*
 * Translates branch, store and product browsing requests into NavController navigation, using
 * routes generated from destinations. Most methods push a route built from their arguments, while
 * navigateToHome clears the stack back to the pik-customer graph. The two navigateBackToStoreList
 * overloads return a value to the entry underneath. Each writes the value into that entry's
 * SavedStateHandle before popping, so the entry can read it once it is back on top.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.navigation.NavGraphs
import com.zenrara.core.navigation.destinations.ConfirmOrderScreenDestination
import com.zenrara.core.navigation.destinations.DigitalCardsScreenDestination
import com.zenrara.core.navigation.destinations.HomeScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.SetHomeLocationScreenDestination
import com.zenrara.core.navigation.destinations.ShippingTypeScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException

class BranchesNavigatorImpl(
    private val navController: NavController,
) : BranchesNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    /**
     * The authException argument is not read here, so only the login route is pushed and no
     * pending action is scheduled.
     */
    override fun navigateToLogin(
        authException: AuthenticationException?,
    ) {
        navController.navigate(
            LoginScreenDestination.route,
        )
    }

    override fun navigateToStore(branchId: Long) {
        navController.navigate(
            StoreScreenDestination
                .invoke(branchId)
                .route,
        )
    }

    override fun navigateToProduct(
        branchId: Long,
        productId: String,
        productType: ProductType,
    ) {
        navController.navigate(
            ProductScreenDestination
                .invoke(
                    branchId,
                    productId,
                    productType,
                ).route,
        )
    }

    override fun navigateToDigitalCards() {
        navController.navigate(
            DigitalCardsScreenDestination.route,
        )
    }

    /**
     * A non-inclusive popUpTo on the pik-customer graph removes every entry above the graph's
     * entry before home is added, so back from home leaves the graph.
     */
    override fun navigateToHome() {
        navController.navigate(HomeScreenDestination.route) {
            popUpTo(NavGraphs.pikCustomer.route) { inclusive = false }
        }
    }

    override fun navigateToSetLocation() {
        navController.navigate(SetHomeLocationScreenDestination.route)
    }

    /**
     * previousBackStackEntry has to be read before popBackStack, because afterwards it no longer
     * points at the screen being returned to. If there is no previous entry, nothing is stored but
     * the pop still happens. A reader must use the "locationUpdated" key.
     */
    override fun navigateBackToStoreList(locationUpdated: Boolean) {
        navController.previousBackStackEntry
            ?.savedStateHandle
            ?.set("locationUpdated", locationUpdated)
        navController.popBackStack()
    }

    /**
     * The current selection travels as a route argument of the shipping type destination.
     */
    override fun navigateToShippingType(selectedShippingType: BranchesViewState.ShippingType) {
        navController.navigate(
            ShippingTypeScreenDestination.invoke(
                selectedShippingType = selectedShippingType,
            ).route,
        )
    }

    /**
     * This works like the locationUpdated overload but uses the "selectedShippingType" key.
     * SavedStateHandle.set throws IllegalArgumentException for values a Bundle cannot hold, so
     * ShippingType must stay storable.
     */
    override fun navigateBackToStoreList(selectedShippingType: BranchesViewState.ShippingType) {
        navController.previousBackStackEntry
            ?.savedStateHandle
            ?.set("selectedShippingType", selectedShippingType)
        navController.popBackStack()
    }

    /**
     * A null note is passed through to the confirm-order route unchanged.
     */
    override fun navigateToCheckout(
        cartId: Long,
        note: String?,
    ) {
        navController.navigate(
            ConfirmOrderScreenDestination
                .invoke(
                    cartId,
                    note,
                ).route,
        )
    }
}
