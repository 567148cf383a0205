/*
 * Exposes the branches module's digital cards screen under the DeepLinkingNavGraph annotation,
 * passing the navigator and view model through unchanged.
 */
package com.zenrara.core.navigation.presentation.digitalCards

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.presentation.digitalCards.DigitalCardsViewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph

@DeepLinkingNavGraph
@Composable
fun DigitalCardsScreen(
    branchesNavigator: BranchesNavigator,
    model: DigitalCardsViewModel = viewModel()
) {
    com.zenrara.branches.presentation.digitalCards.DigitalCardsScreen(branchesNavigator, model)
}
