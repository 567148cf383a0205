/*
 * Turns authentication screen requests into NavController calls. Both navigateToHome and exitApp
 * open home with a non-inclusive popUpTo on the pik-customer graph route, which removes every
 * entry above that graph's entry and keeps the graph itself.
 */
package com.zenrara.core.navigation.navigators

import android.app.Activity
import androidx.navigation.NavController
import com.zenrara.auth.AuthenticationNavigator
import com.zenrara.core.navigation.NavGraphs
import com.zenrara.core.navigation.destinations.HomeScreenDestination

class AuthenticationNavigatorImpl(private val navController: NavController) : AuthenticationNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToHome() {
        navController.navigate(HomeScreenDestination.route) {
            popUpTo(NavGraphs.pikCustomer.route) { inclusive = false }
        }
    }

    /**
     * The cast below throws ClassCastException unless the NavController's context is an Activity,
     * and the back press is sent only after the stack has been reset to home.
     */
    override fun exitApp() {
        navController.navigate(HomeScreenDestination.route) {
            popUpTo(NavGraphs.pikCustomer.route) { inclusive = false }
        }
        (navController.context as Activity).onBackPressed()
    }
}
