/*
 * Maps main-flow navigation onto the given NavController: back goes up one level, and entering
 * home replaces the start screen.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.core.navigation.destinations.HomeScreenDestination
import com.zenrara.core.navigation.destinations.StartScreenDestination
import com.zenrara.main.MainNavigator

class MainNavigatorImpl(private val navController: NavController) : MainNavigator {

    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToHome() {
        navController.navigate(HomeScreenDestination.route) {
            // Inclusive, so the start entry is removed too, and back from home does not return to
            // it.
            popUpTo(StartScreenDestination.route) {
                inclusive = true
            }
        }
    }
}
