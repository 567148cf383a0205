/*
 * Registers the branches module's full product screen in the deep-linking navigation graph as a
 * thin pass-through. Nullable branch and product ids reach the delegate unchecked.
 */
package com.zenrara.core.navigation.presentation.product

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.ProductViewModel
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph

/**
 * When the caller omits the product type, the default PHYSICAL is used.
 */
@Composable
@DeepLinkingNavGraph
fun ProductScreen(
    branchesNavigator: BranchesNavigator,
    productViewModel: ProductViewModel = viewModel(),
    cartViewModel: CartViewModel = viewModel(),
    branchId: Long?,
    productId: String?,
    productType: ProductType = ProductType.PHYSICAL
) {
    // Qualified so the call reaches the delegate rather than this same-named wrapper. The
    // arguments are passed in the same positional order.
    com.zenrara.branches.presentation.product.ProductScreen(
        branchesNavigator,
        productViewModel,
        cartViewModel,
        branchId,
        productId,
        productType
    )
}
