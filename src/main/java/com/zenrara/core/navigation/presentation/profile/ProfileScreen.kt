/*
 * Wraps the account module's profile screen in the navigation package and marks it with
 * DeepLinkingNavGraph, forwarding the navigator, both view models and the flag unchanged.
 */
package com.zenrara.core.navigation.presentation.profile

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.account.presentation.AccountViewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.presentation.ProfileViewModel

@DeepLinkingNavGraph
@Composable
fun ProfileScreen(
    profileNavigator: ProfileNavigator,
    accountViewModel: AccountViewModel = viewModel(),
    profileViewModel: ProfileViewModel = viewModel(),
    flag: Boolean? = false
) {
    // The qualified name is needed because this wrapper has the same simple name; an unqualified
    // call would resolve to itself and recurse.
    com.zenrara.account.presentation.ProfileScreen(profileNavigator, accountViewModel, profileViewModel, flag)
}
