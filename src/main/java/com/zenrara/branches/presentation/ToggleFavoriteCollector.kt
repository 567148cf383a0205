/*
 * Handles the outcome of toggling a product's wishlist state on the product detail screen, then
 * forces fresh reloads of the product details and the profile. Whatever the response, isFavorite
 * is read again from the wishlist repository rather than taken from the response, so the screen
 * shows the repository's view of the item. Errors go to one of two mutually exclusive fields:
 * authentication failures to authException, all others to error.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ToggleFavoriteCollector(
    private val viewModel: ProductViewModel,
    private val uiBranchProductItem: UiBranchProductItem,
) : FlowCollector<ResponseResource<List<ToggleWishlistResponseItem>>> {
    override suspend fun emit(value: ResponseResource<List<ToggleWishlistResponseItem>>) {
        when (value) {
            is ResponseResource.Error -> {
                // If the state holds no product data, the safe call leaves data null and only the
                // error fields change.
                viewModel._productViewState.update {
                    viewModel._productViewState.value.copy(
                        data =
                        viewModel._productViewState.value.data?.copy(
                            isFavorite =
                            viewModel.wishListRepositoryImpl.isItemFavorite(
                                uiBranchProductItem.integrationId,
                                uiBranchProductItem.branch.id,
                            ),
                            isWishlistLoading = false,
                        ),
                        authException =
                        if (value.error is AuthenticationException) {
                            // A new AuthenticationException is built so that both dialog buttons
                            // only dismiss the error; the original message is carried over.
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
                // On success, authException and error keep their current values; only the favorite
                // flag and the loading flag change.
                viewModel._productViewState.update {
                    viewModel._productViewState.value.copy(
                        data =
                        viewModel._productViewState.value.data?.copy(
                            isFavorite =
                            viewModel.wishListRepositoryImpl.isItemFavorite(
                                uiBranchProductItem.integrationId,
                                uiBranchProductItem.branch.id,
                            ),
                            isWishlistLoading = false,
                        ),
                    )
                }
            }
        }
        // This runs after either branch. With clearCache true, the next reads fetch fresh product
        // details and profile. Their results go to collectors that do nothing, and emit suspends
        // until both flows complete, one after the other.
        viewModel.repository.getProductDetails(
            branchId = uiBranchProductItem.branch.id,
            productId = uiBranchProductItem.integrationId,
            clearCache = true,
        ).collect(ToggleFavoriteWishlistCollector)
        viewModel.profileRepositoryImpl.getUserProfile(clearCache = true).collect(ToggleFavoriteProfileCollector)
    }
}
