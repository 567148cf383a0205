/*
 * Forwards the navigator and view model to the industries module's categories screen, adding no
 * logic of its own.
 */
package com.zenrara.core.navigation.presentation.categories

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.industries.CategoriesNavigator
import com.zenrara.industries.presentation.IndustriesViewModel

/**
 * The view model defaults to the one `viewModel()` supplies, so callers can pass only the
 * navigator.
 */
@DeepLinkingNavGraph
@Composable
fun CategoriesScreen(
    navigator: CategoriesNavigator,
    viewModel: IndustriesViewModel = viewModel()
) {
    com.zenrara.industries.presentation.CategoriesScreen(
        navigator = navigator,
        viewModel = viewModel
    )
}
