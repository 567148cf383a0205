/*
 * Registers the branches module's product bottom sheet as a destination in the deep-linking
 * navigation graph, forwarding every argument unchanged. The view models default to instances from
 * the current ViewModelStoreOwner, and the product type defaults to PHYSICAL.
 */
package com.zenrara.core.navigation.presentation.product

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.ProductViewModel
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph

@Composable
@DeepLinkingNavGraph
fun ProductBottomSheet(
    branchesNavigator: BranchesNavigator,
    productViewModel: ProductViewModel = viewModel(),
    cartViewModel: CartViewModel = viewModel(),
    branchId: Long?,
    productId: String?,
    productType: ProductType = ProductType.PHYSICAL
) {
    // The fully qualified name is required because this wrapper has the same simple name; an
    // unqualified call would resolve to this function and recurse.
    com.zenrara.branches.presentation.product.ProductBottomSheet(
        branchesNavigator,
        productViewModel,
        cartViewModel,
        branchId,
        productId,
        productType
    )
}
