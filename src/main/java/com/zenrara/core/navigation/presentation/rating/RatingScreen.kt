/*
 * Wraps the main module's rating screen, passing the caller's navigator and view model straight
 * through.
 */
package com.zenrara.core.navigation.presentation.rating

import androidx.compose.runtime.Composable

import com.zenrara.main.MainNavigator
import com.zenrara.main.presentation.MainViewModel

@Composable
fun RatingScreen(mainNavigator: MainNavigator, viewModel: MainViewModel) {
    // Qualified so it reaches the main module's screen, not this wrapper.
    com.zenrara.main.presentation.RatingScreen(mainNavigator, viewModel)
}
