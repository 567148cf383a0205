/*
 * Applies the result of a branch cart lookup to the BranchViewModel's view state and its cartId.
 * An error hides the cart, sets the count to zero and clears cartId. A success stores the returned
 * id and count and shows the cart only when that count is above zero.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.domain.model.BranchItemsCount
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class BranchCartCollector(private val viewModel: BranchViewModel) :
    FlowCollector<ResponseResource<BranchItemsCount>> {
        override suspend fun emit(value: ResponseResource<BranchItemsCount>) {
            when (value) {
                is ResponseResource.Error -> {
                    viewModel._branchViewState.update {
                        viewModel._branchViewState.value.copy(
                            isCartVisible = false,
                            cartCount = 0
                        )
                    }
                    viewModel.cartId = null
                }

                is ResponseResource.Success -> {
                    // Example: a successful count of 0 still stores the cart id but keeps
                    // isCartVisible false, while a count of 3 shows the cart with 3.
                    viewModel._branchViewState.update {
                        viewModel._branchViewState.value.copy(
                            isCartVisible = value.data.count > 0,
                            cartCount = value.data.count
                        )
                    }
                    viewModel.cartId = value.data.id
                }
            }
        }
    }
