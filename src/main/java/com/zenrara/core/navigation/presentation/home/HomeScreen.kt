/*
 * Start destination of the deep-linking graph that renders the home module's HomeScreen and relays
 * a Boolean result posted under "locationUpdated" to a handler that screen supplies. The inner
 * screen hands over its handler through the trailing lambda, which replaces the remembered
 * callback.
 */
package com.zenrara.core.navigation.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.zenrara.core.navigation.common.components.navigationResult.HandleNavigationResult
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.activeOrders.ActiveOrdersViewModel
import com.ramcosta.composedestinations.annotation.Destination

@DeepLinkingNavGraph(start = true)
@Destination()
@Composable
fun HomeScreen(
    navController: NavController,
    homeNavigator: HomeNavigator,
    viewModel: com.zenrara.home.presentation.HomeViewModel,
    activeOrdersViewModel : ActiveOrdersViewModel = viewModel()
) {
    // Starts as a no-op, so a result that arrives before the inner screen sets its handler is
    // dropped.
    var onResult by remember { mutableStateOf({ _: Boolean -> }) }

    // Handle navigation result
    HandleNavigationResult<Boolean>(
        key = "locationUpdated",
        navController = navController,
        onResult = { onResult(it) }
    )
    com.zenrara.home.presentation.HomeScreen(
        navigator = homeNavigator,
        viewModel = viewModel,
        activeOrdersViewModel = activeOrdersViewModel
    ){
        onResult = it
    }
}
