/*
 * Exposes a composable in the navigation package that passes the navigator and a home view model
 * to the home feature's PrimePopup, resolving the model from the nearest ViewModelStoreOwner
 * unless one is supplied.
 */
package com.zenrara.core.navigation.presentation.home

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.HomeViewModel

@Composable
fun PrimePopup(homeNavigator: HomeNavigator, model: HomeViewModel = viewModel()) {
    com.zenrara.home.presentation.PrimePopup(homeNavigator, model)
}
