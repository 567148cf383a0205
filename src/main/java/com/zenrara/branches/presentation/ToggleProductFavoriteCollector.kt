/*
 * Applies the result of a product wishlist toggle to the product list held in the branch view
 * state. On each emitted resource, the list is rebuilt so that entries whose integrationId matches
 * the toggled product get a favorite flag read from the wishlist repository and a cleared wishlist
 * loading flag. All other entries are kept as they are. The error path splits authentication
 * failures from other errors in the same way as the branch collector. Unlike that collector,
 * nothing is refreshed after the state update.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Each instance is bound to one product, and its integrationId selects which list entries change.
 */
internal class ToggleProductFavoriteCollector(
    private val viewModel: BranchViewModel,
    private val uiBranchProductItem: UiBranchProductItem,
) : FlowCollector<ResponseResource<List<ToggleWishlistResponseItem>>> {
    override suspend fun emit(resource: ResponseResource<List<ToggleWishlistResponseItem>>) {
        when (resource) {
            is ResponseResource.Error -> {
                viewModel._branchViewState.update {
                    // The mapped list is handed to updateData. For example, when toggling product
                    // B in the list A, B, C, only B's entry is rebuilt and A and C are passed
                    // through as the same objects.
                    viewModel._branchViewState.value.copy(
                        productsListState = viewModel._branchViewState.value.productsListState.updateData(
                            viewModel._branchViewState.value.productsListState.data.map {
                                // Every entry with a matching integrationId is updated, so
                                // duplicates in the list all change together.
                                if (uiBranchProductItem.integrationId == it.integrationId) {
                                    // The lookup key is the product integrationId plus the current
                                    // branch id. Branch data must already be loaded, otherwise the
                                    // !! throws inside the state update.
                                    it.copy(
                                        isFavorite = viewModel.wishListRepositoryImpl.isItemFavorite(
                                            uiBranchProductItem.integrationId,
                                            viewModel._branchViewState.value.data!!.id
                                        ),
                                        isWishlistLoading = false
                                    )
                                } else {
                                    it
                                }
                            }
                        ),
                        authException = if (resource.error is AuthenticationException) {
                            // An AuthenticationException is wrapped with dismiss actions and
                            // leaves error null.
                            AuthenticationException(
                                resource.error.message,
                                negativeAction = {
                                    viewModel.dismissError()
                                },
                                positiveAction = {
                                    viewModel.dismissError()
                                }
                            )
                        } else {
                            null
                        },
                        error = if (resource.error !is AuthenticationException) {
                            // A non-authentication error with a null message yields a UiError with
                            // empty text.
                            UiError(resource.error.message ?: "",
                                negativeAction = {
                                    viewModel.dismissError()
                                },
                                positiveAction = {
                                    viewModel.dismissError()
                                })
                        } else {
                            null
                        },
                        isLoading = false
                    )
                }
            }

            is ResponseResource.Success -> {
                // The success path repeats the same list rewrite but keeps any existing
                // authException or error values as they were.
                viewModel._branchViewState.update {
                    viewModel._branchViewState.value.copy(
                        productsListState = viewModel._branchViewState.value.productsListState.updateData(
                            viewModel._branchViewState.value.productsListState.data.map {
                                if (uiBranchProductItem.integrationId == it.integrationId) {
                                    it.copy(
                                        isFavorite = viewModel.wishListRepositoryImpl.isItemFavorite(
                                            uiBranchProductItem.integrationId,
                                            viewModel._branchViewState.value.data!!.id
                                        ),
                                        isWishlistLoading = false
                                    )
                                } else {
                                    it
                                }
                            }
                        ),
                        isLoading = false
                    )
                }
            }
        }
    }
}
