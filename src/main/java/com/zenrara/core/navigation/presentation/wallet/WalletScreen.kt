/*
 * Route-level wallet screen: it takes a WalletViewModel from the nearest owner unless one is
 * given, and hands both to the feature's screen.
 */
package com.zenrara.core.navigation.presentation.wallet

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.wallet.WalletNavigator
import com.zenrara.wallet.presentation.WalletViewModel

@Composable
fun WalletScreen(
    navigator: WalletNavigator,
    model: WalletViewModel = viewModel()
) {
    com.zenrara.wallet.presentation.WalletScreen(navigator, model)
}
