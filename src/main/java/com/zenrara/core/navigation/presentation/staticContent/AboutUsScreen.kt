/*
 * Exposes the static-content module's about-us screen to navigation. It forwards the navigator and
 * a view model that defaults to the instance viewModel() scopes.
 */
package com.zenrara.core.navigation.presentation.staticContent

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.staticcontent.StaticContentNavigator
import com.zenrara.staticcontent.presentation.StaticContentViewModel

@Composable
fun AboutUsScreen(
    staticContentNavigator: StaticContentNavigator,
    model: StaticContentViewModel = viewModel()
) {
    com.zenrara.staticcontent.presentation.AboutUsScreen(staticContentNavigator, model)
}
