/*
 * Exposes the account module's prime screen as a destination in the deep-linking navigation graph,
 * reusing the profile navigator and, by default, an AccountViewModel from the current owner.
 */
package com.zenrara.core.navigation.presentation.profile

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.account.presentation.AccountViewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.profile.ProfileNavigator

@DeepLinkingNavGraph
@Composable
fun PrimeScreen(
    profileNavigator: ProfileNavigator,
    model: AccountViewModel = viewModel(),
) {
    com.zenrara.account.presentation.PrimeScreen(
        navigator = profileNavigator,
        viewModel = model,
    )
}
