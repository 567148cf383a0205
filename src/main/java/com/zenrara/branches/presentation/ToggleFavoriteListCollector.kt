/*
 * Applies the outcome of toggling wishlist state for one item in the similar-products list on a
 * product screen. The item is matched by integrationId. Its isFavorite is read again from the
 * wishlist repository and its loading flag is cleared, while every other item is kept as is. On
 * error, authentication failures and other failures go to separate, mutually exclusive state
 * fields. Unlike the detail-screen toggle, no reloads follow.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ToggleFavoriteListCollector(
    private val viewModel: ProductViewModel,
    private val uiBranchProductItem: UiBranchProductItem,
) : FlowCollector<ResponseResource<List<ToggleWishlistResponseItem>>> {
    override suspend fun emit(value: ResponseResource<List<ToggleWishlistResponseItem>>) {
        // Either branch clears the matched item's loading flag, so the item's spinner ends on
        // success and failure alike.
        when (value) {
            is ResponseResource.Error -> {
                viewModel._productViewState.update {
                    viewModel._productViewState.value.copy(
                        data =
                        viewModel._productViewState.value.data?.copy(
                            similarProducts =
                            viewModel._productViewState.value.data?.similarProducts!!.map { productItem ->
                                if (productItem.integrationId == uiBranchProductItem.integrationId) {
                                    productItem.copy(
                                        isFavorite =
                                        viewModel.wishListRepositoryImpl.isItemFavorite(
                                            uiBranchProductItem.integrationId,
                                            uiBranchProductItem.branch.id,
                                        ),
                                        isWishlistLoading = false,
                                    )
                                } else {
                                    // Other entries are returned as the same instances, so only
                                    // the matched entries differ in the new list.
                                    productItem
                                }
                            },
                        ),
                        authException =
                        if (value.error is AuthenticationException) {
                            // Rebuilt so that both dialog buttons only dismiss the error, keeping
                            // the original message.
                            AuthenticationException(
                                value.error.message,
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.dismissError() },
                            )
                        } else {
                            null
                        },
                        /**
                         * Show only if not an authentication exception
                         */
                        error =
                        if (value.error !is AuthenticationException) {
                            // A missing message yields an empty string as the dialog text.
                            UiError(
                                errorMessage = value.error.message ?: "",
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.dismissError() },
                            )
                        } else {
                            null
                        },
                    )
                }
            }

            is ResponseResource.Success -> {
                // Same list update as the error branch, but authException and error are not set
                // here and keep their current values.
                viewModel._productViewState.update {
                    viewModel._productViewState.value.copy(
                        /**
                         * Refresh the favorite state of the toggled item in the similar products list
                         */
                        data =
                        viewModel._productViewState.value.data?.copy(
                            similarProducts =
                            viewModel._productViewState.value.data?.similarProducts!!.map { productItem ->
                                if (productItem.integrationId == uiBranchProductItem.integrationId) {
                                    productItem.copy(
                                        isFavorite =
                                        viewModel.wishListRepositoryImpl.isItemFavorite(
                                            uiBranchProductItem.integrationId,
                                            uiBranchProductItem.branch.id,
                                        ),
                                        isWishlistLoading = false,
                                    )
                                } else {
                                    productItem
                                }
                            },
                        ),
                    )
                }
            }
        }
    }
}
