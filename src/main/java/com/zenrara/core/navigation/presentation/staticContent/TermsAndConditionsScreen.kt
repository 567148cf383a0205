/*
 * Forwards navigation-layer calls to the static-content module's terms and conditions composable,
 * passing the navigator and view model through unchanged.
 */
package com.zenrara.core.navigation.presentation.staticContent

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.staticcontent.StaticContentNavigator
import com.zenrara.staticcontent.presentation.StaticContentViewModel

@Composable
fun TermsAndConditionsScreen(
    staticContentNavigator: StaticContentNavigator,
    model: StaticContentViewModel = viewModel()
) {
    // The package prefix is required; without it this call would resolve to the wrapper itself and
    // recurse.
    com.zenrara.staticcontent.presentation.TermsAndConditionsScreen(
        staticContentNavigator,
        model
    )
}
