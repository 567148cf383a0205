/*
 * Exposes the static-content module's privacy-and-security screen to navigation. It passes only
 * the navigator through.
 */
package com.zenrara.core.navigation.presentation.staticContent

import androidx.compose.runtime.Composable

import com.zenrara.staticcontent.StaticContentNavigator

@Composable
fun PrivacyAndSecurityScreen(
    staticContentNavigator: StaticContentNavigator
) {
    com.zenrara.staticcontent.presentation.PrivacyAndSecurityScreen(staticContentNavigator)
}
