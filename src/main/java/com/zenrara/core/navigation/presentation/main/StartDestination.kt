/*
 * Declares the start screen of the PikNavGraph graph. By default it resolves the account, profile
 * and version-check view models from the nearest ViewModelStoreOwner, then passes them with the
 * navigator to the main feature's StartScreen.
 */
package com.zenrara.core.navigation.presentation.main

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.account.presentation.AccountViewModel
import com.zenrara.core.navigation.navigationGraphs.PikNavGraph
import com.zenrara.main.MainNavigator
import com.zenrara.profile.presentation.ProfileViewModel
import com.zenrara.versionchecker.presentation.VersionCheckViewModel

/**
 * start = true marks this composable as the screen the graph opens first.
 */
@PikNavGraph(start = true)
@Composable
fun StartScreen(
    navigator: MainNavigator,
    accountViewModel: AccountViewModel = viewModel(),
    profileViewModel: ProfileViewModel = viewModel(),
    versionCheckViewModel: VersionCheckViewModel = viewModel(),
) {
    com.zenrara.main.presentation.StartScreen(navigator, accountViewModel, profileViewModel, versionCheckViewModel)
}
