/*
 * Wraps the profile module's sign-out screen for the navigation package.
 */
package com.zenrara.core.navigation.presentation.profile

import androidx.compose.runtime.Composable

import com.zenrara.profile.ProfileNavigator

@Composable
fun SignOutScreen(profileNavigator: ProfileNavigator) {
    // The qualified call avoids resolving to this same-named wrapper.
    com.zenrara.profile.presentation.SignOutScreen(profileNavigator)
}
