package com.zenrara.core.navigation.dependencyProviders

import androidx.compose.runtime.Composable
// import androidx.compose.runtime.remember
// import androidx.lifecycle.viewmodel.compose.viewModel
// import com.zenrara.core.navigation.NavGraphs
import com.zenrara.core.navigation.navigators.OrderNavigatorImpl
// import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency
// import com.ramcosta.composedestinations.utils.findDestination

@Composable
fun DependenciesContainerBuilder<*>.OrdersDependencyProvider(){
    // Null when the current route is outside the checkout graph; throws if the destination has no
    // route.
    // val shouldProvideViewModel = NavGraphs.checkout.findDestination(requireNotNull(navBackStackEntry.destination.route))

    // Only checkout destinations look up the checkout graph entry, which should then be on the
    // back stack; getBackStackEntry throws otherwise.
    // if (shouldProvideViewModel != null) {
        // Scoped to the checkout graph entry so the view model is shared across its screens
        // val parentEntry = remember(navBackStackEntry) { navController.getBackStackEntry(NavGraphs.checkout.route) }

        // dependency(viewModel<CreateOrderViewModel>(parentEntry))
    // }

    // Both are provided on every destination, not only checkout ones.
    dependency(OrderNavigatorImpl(navController))
    dependency(navController)
}
