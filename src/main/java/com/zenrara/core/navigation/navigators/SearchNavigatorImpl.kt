/*
 * Implements SearchNavigator over a NavController. It pushes routes for industries, stores,
 * products and the home-location screen. Every product opened from here is typed PHYSICAL. The
 * login path schedules its follow-up with a main-looper Handler instead of runOnceAfter.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.navigation.destinations.CategoryScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.SetHomeLocationScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.search.SearchNavigator
import android.os.Handler
import android.os.Looper

class SearchNavigatorImpl(private val navController: NavController) : SearchNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // postDelayed runs the positive action on the main thread 500 ms after this call. The
        // Handler is not kept, so the callback cannot be cancelled and fires even if the login
        // screen has already been left. A null exception or a null action makes it a no-op.
        Handler(Looper.getMainLooper()).postDelayed({ authException?.positiveAction?.invoke() }, 500)
    }

    override fun navigateToIndustry(id: Long, name: String) {
        // An industry opens the category destination, which is given both the id and the name.
        navController.navigate(
            CategoryScreenDestination(
                id,
                name
            ).route
        )
    }

    override fun navigateToStore(branchId: Long) {
        navController.navigate(
            StoreScreenDestination(
                branchId
            ).route
        )
    }

    override fun navigateToProduct(branchId: Long, productId: String) {
        // The type is fixed to PHYSICAL here, so callers cannot open any other product type
        // through this method.
        navController.navigate(
            ProductScreenDestination(
                branchId,
                productId,
                ProductType.PHYSICAL
            ).route
        )
    }

    override fun navigateToSetLocation() {
        navController.navigate(SetHomeLocationScreenDestination.route)
    }

}
