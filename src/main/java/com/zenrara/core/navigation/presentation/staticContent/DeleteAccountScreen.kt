/*
 * Exposes the static-content module's delete-account screen to navigation. It forwards only the
 * navigator and uses no view model.
 */
package com.zenrara.core.navigation.presentation.staticContent

import androidx.compose.runtime.Composable

import com.zenrara.staticcontent.StaticContentNavigator

@Composable
fun DeleteAccountScreen(
    staticContentNavigator: StaticContentNavigator
) {
    com.zenrara.staticcontent.presentation.DeleteAccountScreen(
        staticContentNavigator
    )
}
