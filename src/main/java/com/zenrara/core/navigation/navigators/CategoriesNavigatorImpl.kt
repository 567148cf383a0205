/*
 * Sends category-browsing requests to the injected NavController as routes built from generated
 * destinations. The id and name pairs are handed on as industry or sub-industry arguments,
 * depending on the level being opened. Login pushes the login screen and schedules the exception's
 * positiveAction through runOnceAfter(500).
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.ProductsScreenDestination
import com.zenrara.core.navigation.destinations.SearchScreenDestination
import com.zenrara.core.navigation.destinations.SubCategoryScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.industries.CategoriesNavigator

class CategoriesNavigatorImpl(
    private val navController: NavController,
) : CategoriesNavigator {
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
            // A null authException or a missing positiveAction makes this a no-op.
            authException?.positiveAction?.invoke()
        }
    }

    override fun navigateToSubcategory(
        id: Long,
        name: String?,
    ) {
        // The caller's id and name become industryId and industryName, and a null name is passed
        // through as is.
        navController.navigate(
            SubCategoryScreenDestination
                .invoke(
                    industryId = id,
                    industryName = name,
                ).route,
        )
    }

    override fun navigateToProducts(
        id: Long,
        name: String?,
    ) {
        // One level down, the same id and name pair is passed as subIndustryId and
        // subIndustryName.
        navController.navigate(
            ProductsScreenDestination
                .invoke(
                    subIndustryId = id,
                    subIndustryName = name,
                ).route,
        )
    }

    override fun navigateToProduct(
        branchId: Long,
        productId: String,
    ) {
        // No product type reaches this method, so every product opened from categories is sent as
        // PHYSICAL.
        navController.navigate(
            ProductScreenDestination
                .invoke(
                    branchId = branchId,
                    productId = productId,
                    productType = ProductType.PHYSICAL,
                ).route,
        )
    }

    override fun navigateToSearch() {
        navController.navigate(
            SearchScreenDestination.route,
        )
    }
}
