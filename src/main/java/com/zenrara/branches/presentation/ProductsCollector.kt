/*
 * Feeds one page of branch products into the paged product list in the view state. A success maps
 * each product to its UI form, sorts that page by soldOut and appends it along with the
 * canLoadMore flag. An error records the message on the list state and raises either an
 * authentication dialog or a general error dialog. Both outcomes clear isProductsLoading.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProductsCollector(
    private val viewModel: BranchViewModel
) : FlowCollector<ResponseResource<PaginationResponse<BranchProduct>>> {

    override suspend fun emit(value: ResponseResource<PaginationResponse<BranchProduct>>) {
        when (value) {
            is ResponseResource.Error -> {
                viewModel._branchViewState.update {
                    viewModel._branchViewState.value.copy(
                        productsListState = viewModel._branchViewState.value.productsListState.setError(
                            value.error.message ?: ""
                        ),
                        isProductsLoading = false,
                        authException = if (value.error is AuthenticationException) {
                            // Every action on both dialogs here only calls dismissError, so a
                            // failed page keeps the user on the screen instead of navigating back.
                            AuthenticationException(
                                value.error.message,
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.dismissError() }
                            )
                        } else {
                            null
                        },
                        error = if (value.error !is AuthenticationException) {
                            UiError(
                                value.error.message ?: "",
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.dismissError() }
                            )
                        } else {
                            null
                        }
                    )
                }
            }

            is ResponseResource.Success -> {
                // Map and sort products by sold out status (available items first)
                val sortedProducts = value.data.data
                    .map { viewModel.uiProductMapper.mapToUI(it) }
                    .sortedBy { it.soldOut }
                // Sorting covers only this page before it is appended, not items already in the
                // list. sortedBy is stable, so items with equal soldOut keep their mapped order.
                viewModel._branchViewState.update {
                    viewModel._branchViewState.value.copy(
                        productsListState = viewModel._branchViewState.value.productsListState.appendData(
                            sortedProducts,
                            value.data.canLoadMore
                        ),
                        isProductsLoading = false
                    )
                }
            }
        }
    }
}
