/*
 * Forwards the navigator and the currently selected gender string unchanged to the profile
 * module's gender selection screen, as a navigation destination.
 */
package com.zenrara.core.navigation.presentation.profile

import androidx.compose.runtime.Composable

import com.zenrara.profile.ProfileNavigator

@Composable
fun GenderSelectionScreen(
    profileNavigator: ProfileNavigator,
    selectedGender: String,
) {
    com.zenrara.profile.presentation.GenderSelectionScreen(
        profileNavigator = profileNavigator,
        selectedGender = selectedGender,
    )
}
