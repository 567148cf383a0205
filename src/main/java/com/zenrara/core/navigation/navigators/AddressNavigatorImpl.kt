/*
 * Maps the address feature's navigation requests onto the injected NavController, using routes
 * built from generated destinations. navigateToLogin pushes the login screen on top of the current
 * one, then schedules the exception's positiveAction through runOnceAfter(500). Adding and editing
 * open the same edit-or-add destination and differ only in whether a UiAddressItem is passed into
 * its route.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.address.AddressNavigator
import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.core.navigation.destinations.EditOrAddAddressScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter

class AddressNavigatorImpl(
    private val navController: NavController,
) : AddressNavigator {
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
            // Nothing runs when authException is null or has no positiveAction, but the login
            // navigation above has already happened.
            authException?.positiveAction?.invoke()
        }
    }

    override fun navigateToAddAddress() {
        navController.navigate(
            EditOrAddAddressScreenDestination
                .invoke()
                .route,
        )
    }

    override fun navigateToEditAddress(uiAddressItem: UiAddressItem) {
        navController.navigate(
            EditOrAddAddressScreenDestination
                .invoke(uiAddressItem)
                .route,
        )
    }
}
