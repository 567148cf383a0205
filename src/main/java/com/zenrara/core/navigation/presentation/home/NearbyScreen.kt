/*
 * Destination for the home module's NearbyScreen that listens for a Boolean "locationUpdated"
 * navigation result and forwards it to a handler the inner screen supplies. The handler is kept in
 * remembered state so it survives recomposition.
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
import com.zenrara.home.HomeNavigator
import com.ramcosta.composedestinations.annotation.Destination

@Destination()
@Composable
fun NearbyScreen(
    navController: NavController,
    homeNavigator: HomeNavigator,
    viewModel: com.zenrara.home.presentation.HomeViewModel = viewModel()
) {
    // No-op until the inner screen hands over its handler, so any result received before that is
    // ignored.
    var onResult by remember { mutableStateOf({ _: Boolean -> }) }

    // Handle navigation result
    HandleNavigationResult<Boolean>(
        key = "locationUpdated",
        navController = navController,
        onResult = { onResult(it) }
    )
    // The result setter is the third argument; the remaining parameter keeps its default
    com.zenrara.home.presentation.NearbyScreen(
        navigator = homeNavigator,
        viewModel = viewModel,
        { onResult = it }
    )
}
