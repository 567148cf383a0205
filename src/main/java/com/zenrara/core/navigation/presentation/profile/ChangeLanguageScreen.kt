/*
 * Wraps the account module's language screen as a navigation destination, passing the profile
 * navigator through and an AccountViewModel resolved from the current ViewModel owner unless
 * supplied.
 */
package com.zenrara.core.navigation.presentation.profile

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.account.presentation.AccountViewModel
import com.zenrara.profile.ProfileNavigator

@Composable
fun ChangeLanguageScreen(
    profileNavigator: ProfileNavigator,
    model: AccountViewModel = viewModel(),
) {
    com.zenrara.account.presentation.ChangeLanguageScreen(
        navigator = profileNavigator,
        viewModel = model,
    )
}
