/*
 * Implements WalletNavigator with only two moves on the shared NavController: going Up, and
 * opening login while deferring the exception's positive action.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.wallet.WalletNavigator

class WalletNavigatorImpl(private val navController: NavController) : WalletNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // The action is handed to runOnceAfter(500) after navigation is requested. If the
        // exception or its positiveAction is null, nothing is invoked.
        runOnceAfter(500) {
            authException?.positiveAction?.invoke()
        }
    }
}
