/*
 * Applies the outcome of a wishlist toggle to the cart screen's state for one product. On both
 * Success and Error it walks every cart's product list and the flat products list. Each product
 * whose integrationId matches gets the favorite flag returned by
 * wishListRepository.isItemFavorite(integrationId, branchId). An Error also stores either an
 * authentication error or a general UI error, whose actions both call dismissError, and all writes
 * go straight into the view model's _cartsViewState.
 */
package com.zenrara.cart.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * integrationId selects which products are rewritten; branchId is only passed along to the
 * favorite lookup.
 */
internal class ToggleWishlistCollector(
    private val viewModel: CartViewModel,
    private val integrationId: String,
    private val branchId: Long,
) : FlowCollector<ResponseResource<List<ToggleWishlistResponseItem>>> {

    override suspend fun emit(value: ResponseResource<List<ToggleWishlistResponseItem>>) {
        // Any ResponseResource case other than Error and Success leaves the state untouched.
        when (value) {
            is ResponseResource.Error -> {
                // Even on failure the flag is re-read from the repository rather than flipped, so
                // the UI shows whatever the repository reports.
                viewModel._cartsViewState.update {
                    // Exactly one of authException and error is non-null: an
                    // AuthenticationException keeps its message, and anything else becomes a
                    // UiError whose message falls back to an empty string.
                    viewModel._cartsViewState.value.copy(
                        cartListState = it.cartListState.updateData(
                            viewModel._cartsViewState.value.cartListState.data.map {
                                it.copy(products = it.products.map {
                                    // A product listed in several carts is updated in each; for
                                    // example, id X in carts A and B gets both copies refreshed,
                                    // while other products are returned unchanged.
                                    if (it.integrationId == integrationId) it.copy(
                                        isFavorite = viewModel.wishListRepository
                                            .isItemFavorite(integrationId, branchId)
                                    ) else it
                                })
                            }
                        ),
                        products = viewModel._cartsViewState.value.products?.map {
                            // A null products list stays null because of the safe call.
                            if (it.integrationId == integrationId) it.copy(
                                isFavorite = viewModel.wishListRepository
                                    .isItemFavorite(integrationId, branchId)
                            ) else it
                        },
                        authException = if (value.error is AuthenticationException) AuthenticationException(
                            message = value.error.message,
                            positiveAction = { viewModel.dismissError() },
                            negativeAction = { viewModel.dismissError() },
                        ) else null,
                        error = if (value.error !is AuthenticationException) UiError(
                            errorMessage = value.error.message.orEmpty(),
                            positiveAction = { viewModel.dismissError() },
                            negativeAction = { viewModel.dismissError() },
                        ) else null
                    )
                }
            }

            is ResponseResource.Success -> {
                // Unlike the Error branch, this copy leaves authException and error as they were.
                viewModel._cartsViewState.update {
                    viewModel._cartsViewState.value.copy(
                        cartListState = it.cartListState.updateData(
                            viewModel._cartsViewState.value.cartListState.data.map {
                                it.copy(products = it.products.map {
                                    if (it.integrationId == integrationId) it.copy(
                                        isFavorite = viewModel.wishListRepository
                                            .isItemFavorite(integrationId, branchId)
                                    ) else it
                                })
                            }
                        ),
                        products = viewModel._cartsViewState.value.products?.map {
                            if (it.integrationId == integrationId) it.copy(
                                isFavorite = viewModel.wishListRepository
                                    .isItemFavorite(integrationId, branchId)
                            ) else it
                        }
                    )
                }
            }
        }
    }
}
