/*
 * Applies the result of a branch-cart count request to the view model. On success it stores the
 * cart's visibility, count, id and per-item counts, then refreshes the default cart count. It may
 * also decide whether the similar-products sheet is shown. On error it resets to a hidden, empty
 * cart and refreshes the default count the same way.
 */
package com.zenrara.branches.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.branches.domain.model.BranchItemsCount
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * When showSimilarProductsSheetIfNeeded is false, the similar-products sheet flag is left as it
 * was.
 */
class CheckBranchCartCollector(
    private val viewModel: ProductViewModel,
    private val showSimilarProductsSheetIfNeeded: Boolean
) : FlowCollector<ResponseResource<BranchItemsCount>> {
    override suspend fun emit(value: ResponseResource<BranchItemsCount>) {
        when (value) {
            is ResponseResource.Success -> {
                viewModel._productViewState.update {
                    it.copy(
                        isCartVisible = value.data.count > 0,
                        cartCount = value.data.count,
                        cartId = value.data.id
                    )
                }
                // The counts are stored before updateDefaultCartCount, which runs after them in
                // both branches.
                viewModel._branchItemsCounts = value.data.branchCartItems
                viewModel.updateDefaultCartCount()
                // This reads the state after the update above. Once the user has dismissed the
                // sheet, it is never reopened from here.
                if (showSimilarProductsSheetIfNeeded && !viewModel._productViewState.value.userDismissedSimilarProductsSheet) {
                    viewModel._productViewState.update {
                        it.copy(
                            showSimilarProductsSheet =
                            value.data.count <= 1 &&
                                    !viewModel._productViewState.value.data?.similarProducts.isNullOrEmpty()
                        )
                    }
                }
            }

            is ResponseResource.Error -> {
                // The counts are cleared so that updateDefaultCartCount works on an empty list,
                // not on the last successful one.
                viewModel._branchItemsCounts = emptyList()
                viewModel._productViewState.update {
                    it.copy(
                        isCartVisible = false,
                        cartCount = 0,
                        cartId = null,
                    )
                }
                viewModel.updateDefaultCartCount()
            }
        }
    }
}
