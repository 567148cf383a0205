/*
 * Implements WishlistNavigator over a NavController. It opens stores and PHYSICAL products, goes
 * Up, opens login with a deferred follow-up, and returns home after clearing the stack down to the
 * customer graph.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.navigation.NavGraphs
import com.zenrara.core.navigation.destinations.HomeScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.wishlist.WishlistNavigator

class WishlistNavigatorImpl(private val navController: NavController) : WishlistNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // The positive action is scheduled with runOnceAfter(500) rather than run at once. A null
        // exception or a null positiveAction makes it a no-op.
        runOnceAfter(500) {
            authException?.positiveAction?.invoke()
        }
    }

    override fun navigateToStore(branchId: Long) {
        navController.navigate(
            StoreScreenDestination(
                branchId
            ).route
        )
    }

    override fun navigateToProduct(branchId: Long, productId: String) {
        // The product type is always PHYSICAL, whatever item the wishlist holds.
        navController.navigate(
            ProductScreenDestination(
                branchId,
                productId,
                ProductType.PHYSICAL
            ).route
        )
    }

    override fun navigateToHome() {
        // popUpTo the customer graph with inclusive false removes every entry above that graph but
        // keeps the graph itself, then pushes home. Back from home therefore does not return to
        // the wishlist.
        navController.navigate(HomeScreenDestination.route) {
            popUpTo(NavGraphs.pikCustomer.route) {
                inclusive = false
            }
        }
    }

}
