/*
 * Places the store screen in the deep-linking navigation graph and hands rendering to the branches
 * module's store composable, passing along both view models.
 */
package com.zenrara.core.navigation.presentation.store

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.presentation.BranchViewModel
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph

@DeepLinkingNavGraph
@Composable
fun StoreScreen(
    navigator: BranchesNavigator,
    model: BranchViewModel = viewModel(),
    cartViewModel: CartViewModel = viewModel(),
    branchId: Long? = null
) {
    // The qualified name avoids self-recursion, and a null branchId is forwarded unchanged for the
    // delegate to handle.
    com.zenrara.branches.presentation.store.StoreScreen(
        navigator,
        model,
        cartViewModel,
        branchId
    )
}
