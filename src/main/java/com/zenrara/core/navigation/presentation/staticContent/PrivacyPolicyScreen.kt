/*
 * Forwards navigation-layer calls to the static-content module's privacy policy composable,
 * passing the navigator and view model through unchanged.
 */
package com.zenrara.core.navigation.presentation.staticContent

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.staticcontent.StaticContentNavigator
import com.zenrara.staticcontent.presentation.StaticContentViewModel

@Composable
fun PrivacyPolicyScreen(
    staticContentNavigator: StaticContentNavigator,
    model: StaticContentViewModel = viewModel()
) {
    // Fully qualified, since an unqualified call would resolve to this same function and recurse.
    com.zenrara.staticcontent.presentation.PrivacyPolicyScreen(
        staticContentNavigator,
        model
    )
}
