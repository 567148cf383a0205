/*
 * Relays the "locationUpdated" navigation result to whatever handler the search feature's screen
 * installs through setOnLocationUpdated. The handler is kept in remembered state, and results that
 * arrive before a handler is set reach an empty lambda and are dropped.
 */
package com.zenrara.core.navigation.presentation.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.zenrara.core.navigation.common.components.navigationResult.HandleNavigationResult
import com.zenrara.search.SearchNavigator
import com.zenrara.search.presentation.SearchViewModel

@Composable
fun SearchScreen(
    navController: NavController,
    searchNavigator: SearchNavigator,
    model: SearchViewModel = viewModel()
) {
    // Callback registered by the search screen, invoked when a location result arrives
    val onLocationUpdatedState = remember {
        mutableStateOf<(Boolean) -> Unit>({})
    }

    // This stays one remembered instance for HandleNavigationResult but reads the state on each
    // call, so a newly installed handler takes effect without registering again.
    val onLocationUpdated = remember {
        { result: Boolean ->
            onLocationUpdatedState.value(result)
        }
    }

    HandleNavigationResult(navController, "locationUpdated", onLocationUpdated)

    val setOnLocationUpdated = remember {
        { callback: (Boolean) -> Unit ->
            onLocationUpdatedState.value = callback
        }
    }

    com.zenrara.search.presentation.SearchScreen(searchNavigator, model, setOnLocationUpdated)
}
