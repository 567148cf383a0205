package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.zenrara.core.navigation.NavGraphs
import com.zenrara.core.navigation.destinations.PrimePopupDestination
import com.zenrara.core.navigation.navigators.HomeNavigatorImpl
import com.zenrara.home.presentation.HomeViewModel
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency
import com.ramcosta.composedestinations.utils.findDestination

@Composable
fun DependenciesContainerBuilder<*>.HomeDependencyProvider() {
    // Throws if the current destination has no route, because the graph lookup needs one.
    val route = requireNotNull(navBackStackEntry.destination.route)
    // Inside the deep-linking graph, the HomeViewModel is scoped to that graph's back stack entry
    // The prime popup, opened from home, shares it so that hiding it reaches home.
    if (NavGraphs.deepLinking.findDestination(route) != null || route == PrimePopupDestination.route) {
        val viewModel: HomeViewModel = viewModel(
            viewModelStoreOwner = remember(navBackStackEntry) {
                navController.getBackStackEntry(NavGraphs.deepLinking.route)
            }
        )
        dependency(viewModel)
    }
    val homeNavigator = HomeNavigatorImpl(navController = navController)
    dependency(homeNavigator)
    // The declared type registers it under NavController, matching parameters of that type.
    val controller: NavController = navController
    dependency(controller)
}
