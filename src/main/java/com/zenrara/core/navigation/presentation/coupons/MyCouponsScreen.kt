/*
 * Wraps the profile module's coupons screen, passing the navigator and view model straight
 * through.
 */
package com.zenrara.core.navigation.presentation.coupons

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.presentation.ProfileViewModel

@Composable
fun MyCouponsScreen(
    profileNavigator: ProfileNavigator,
    model: ProfileViewModel = viewModel()
) {
    // The qualified name is needed because this wrapper has the same name as the inner screen.
    com.zenrara.profile.presentation.MyCouponsScreen(profileNavigator, model)
}
