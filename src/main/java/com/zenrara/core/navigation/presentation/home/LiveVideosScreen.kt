/*
 * Destination that shows the home module's LiveVideosScreen with the given navigator; the
 * HomeViewModel comes from viewModel() unless the caller supplies one.
 */
package com.zenrara.core.navigation.presentation.home

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.home.HomeNavigator
import com.ramcosta.composedestinations.annotation.Destination

@Destination()
@Composable
fun LiveVideosScreen(
    homeNavigator: HomeNavigator,
    viewModel: com.zenrara.home.presentation.HomeViewModel = viewModel()
) {
    com.zenrara.home.presentation.LiveVideosScreen(
        navigator = homeNavigator,
        viewModel = viewModel
    )
}
