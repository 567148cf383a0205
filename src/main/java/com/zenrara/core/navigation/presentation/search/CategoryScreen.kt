/*
 * Wraps the search module's category screen and routes a "locationUpdated" navigation result to a
 * listener that the inner screen registers. One remembered callback is passed to
 * HandleNavigationResult, and the inner screen receives a setter that changes which listener that
 * callback calls.
 */
package com.zenrara.core.navigation.presentation.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.zenrara.core.navigation.common.components.navigationResult.HandleNavigationResult
import com.zenrara.industries.presentation.category.CategoryViewModel
import com.zenrara.search.SearchNavigator

@Composable
fun CategoryScreen(
    navController: NavController,
    searchNavigator: SearchNavigator,
    categoryViewModel: CategoryViewModel = viewModel(),
    industryId: Long? = null,
    industryName: String
) {
    // Listener registered by the category screen; a no-op until it sets one
    val locationListener = remember { mutableStateOf<(Boolean) -> Unit>({}) }
    // Remembered once, so the handler always gets the same lambda. It reads locationListener.value
    // only when a result arrives, so it reaches whichever listener was set last.
    val onLocationUpdated: (Boolean) -> Unit = remember {
        { updated: Boolean -> locationListener.value(updated) }
    }
    HandleNavigationResult(navController, "locationUpdated", onLocationUpdated)
    // Replacing the state value changes the target without passing a new callback to
    // HandleNavigationResult.
    val updateLocationListener: ((Boolean) -> Unit) -> Unit = remember {
        { listener: (Boolean) -> Unit -> locationListener.value = listener }
    }
    // Qualified so it reaches the search module's screen, not this same-named wrapper.
    com.zenrara.search.presentation.CategoryScreen(
        searchNavigator,
        categoryViewModel,
        industryId,
        industryName,
        updateLocationListener
    )
}
