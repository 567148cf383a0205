/*
 * Registers dependencies for the current navigation destination. When the destination's route
 * belongs to the pikCustomer graph, it supplies the activity-scoped MainViewModel, and for
 * MainScreenDestination also the current values of that view model's two state flows. A
 * MainNavigatorImpl wrapping the navController is supplied for every destination, whatever graph
 * it belongs to.
 */
package com.zenrara.core.navigation.dependencyProviders

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.core.navigation.NavGraphs
import com.zenrara.core.navigation.destinations.MainScreenDestination
import com.zenrara.core.navigation.navigators.MainNavigatorImpl
import com.zenrara.main.presentation.MainViewModel
import com.zenrara.main.presentation.MainViewState
import com.zenrara.rating.presentation.RatingViewState
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency
import com.ramcosta.composedestinations.utils.findDestination

@Composable
fun DependenciesContainerBuilder<*>.MainDependencyProvider() {
    // requireNotNull throws if the back-stack entry has no route; findDestination returns null for
    // routes outside pikCustomer, and then no view model or state is registered.
    val mainDestinations = NavGraphs.pikCustomer.findDestination(requireNotNull(navBackStackEntry.destination.route))
    if (mainDestinations != null) {
        // Scoped to the hosting activity so all customer screens share one instance
        val mainViewModel = viewModel<MainViewModel>(LocalContext.current as ComponentActivity)
        dependency(mainViewModel)
        // The main screen, opened as a destination, asks for the view model's two states.
        if (mainDestinations == MainScreenDestination) {
            // Until a flow first emits, the screen receives the default state; later emissions
            // recompose this provider and register the newest value.
            dependency(mainViewModel.viewState.collectAsState(initial = MainViewState()).value)
            dependency(mainViewModel.ratingViewState.collectAsState(initial = RatingViewState()).value)
        }
    }
    dependency(MainNavigatorImpl(navController))
}
