/*
 * Routes cart screen requests through the injected NavController. Login pushes the login screen
 * and schedules the exception's positiveAction via runOnceAfter(500). Product navigation converts
 * the cart module's ProductType into the branches module's type that the product destination
 * takes. Home clears the stack back to the pik-customer graph, and the remaining methods push a
 * route built from their arguments.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.cart.CartNavigator
import com.zenrara.cart.domain.model.ProductType
import com.zenrara.core.navigation.NavGraphs
import com.zenrara.core.navigation.destinations.ConfirmOrderScreenDestination
import com.zenrara.core.navigation.destinations.DigitalCardsScreenDestination
import com.zenrara.core.navigation.destinations.HomeScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.navigation.destinations.WishListScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter

class CartNavigatorImpl(
    private val navController: NavController,
) : CartNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(
        authException: AuthenticationException?,
    ) {
        navController.navigate(
            LoginScreenDestination.route,
        )
        // Run the exception's pending action after a short delay
        runOnceAfter(500) {
            // When authException or its positiveAction is null, nothing runs after the login
            // screen opens.
            authException?.positiveAction?.invoke()
        }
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
        // ProductScreenDestination takes the branches ProductType, so the cart value is mapped.
        // DIGITAL stays DIGITAL and every other cart value is sent as PHYSICAL, so adding a new
        // digital-like cart type would need its own branch here.
        navController.navigate(
            ProductScreenDestination
                .invoke(
                    branchId,
                    productId,
                    when (productType) {
                        ProductType.DIGITAL -> com.zenrara.branches.domain.model.ProductType.DIGITAL
                        else -> com.zenrara.branches.domain.model.ProductType.PHYSICAL
                    },
                ).route,
        )
    }

    /**
     * The cartId and a nullable note go straight into the confirm-order route.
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

    override fun navigateToWishlist() {
        navController.navigate(
            WishListScreenDestination.route,
        )
    }

    override fun navigateToDigitalCards() {
        navController.navigate(
            DigitalCardsScreenDestination.route,
        )
    }

    /**
     * Everything above the pik-customer graph's entry is popped before home is added.
     */
    override fun navigateToHome() {
        navController.navigate(HomeScreenDestination.route) {
            popUpTo(NavGraphs.pikCustomer.route) { inclusive = false }
        }
    }
}
