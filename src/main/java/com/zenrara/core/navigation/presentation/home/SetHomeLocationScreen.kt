/*
 * Passes the navigator and a home-location view model to the home feature's screen of the same
 * name, resolving the model from the nearest ViewModelStoreOwner unless a caller supplies one.
 */
package com.zenrara.core.navigation.presentation.home

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.HomeLocationViewModel

/**
 * Presentation layer wiring for [SetHomeLocationScreen].
 */
@Composable
fun SetHomeLocationScreen(homeNavigator: HomeNavigator, model: HomeLocationViewModel = viewModel()) {
    com.zenrara.home.presentation.SetHomeLocationScreen(homeNavigator, model)
}
