/*
 * Settles the home screen's favorite state for one product after a wishlist toggle request
 * returns. On either outcome, emit rebuilds cmsData: each product whose integrationId matches is
 * replaced by a copy whose isFavorite is re-read from wishListRepository.isItemFavorite for the
 * given branch, with its wishlist loading flag turned off. An Error also surfaces the failure as
 * either an authException or an error, both cleared through viewModel.dismissError; a Success
 * leaves those fields untouched.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * integrationId selects which products to update, matching across all sections; branchId is passed
 * only to the favorite lookup.
 */
internal class ToggleFavoriteCollector(
    private val viewModel: HomeViewModel,
    private val integrationId: String,
    private val branchId: Long
) : FlowCollector<ResponseResource<List<ToggleWishlistResponseItem>>> {
    override suspend fun emit(value: ResponseResource<List<ToggleWishlistResponseItem>>) {
        when (value) {
            is ResponseResource.Error -> {
                viewModel._homeViewState.update {
                    // A null cmsData stays null, and products with the same integrationId in
                    // several sections are all updated.
                    val cmsData = viewModel._homeViewState.value.cmsData?.map { section ->
                        section.copy(
                            products = section.products.map { product ->
                                if (product.integrationId == integrationId) {
                                    // isFavorite comes from the repository rather than being
                                    // flipped locally, so after a failure the product shows
                                    // whatever the repository reports for that branch.
                                    product.copy(
                                        isFavorite = viewModel.wishListRepository.isItemFavorite(
                                            integrationId, branchId
                                        ),
                                        isWishlistLoading = false,
                                    )
                                } else {
                                    product
                                }
                            }
                        )
                    }
                    // An AuthenticationException goes to authException and any other error goes
                    // to error, so exactly one is set and the other is cleared. A null message
                    // becomes "" in UiError.
                    viewModel._homeViewState.value.copy(
                        cmsData = cmsData,
                        authException = if (value.error is AuthenticationException) AuthenticationException(
                            value.error.message, {
                                // Both callbacks of the exception clear it through dismissError.
                                viewModel.dismissError()
                            }, {
                                viewModel.dismissError()
                            }
                        ) else null,
                        error = if (value.error !is AuthenticationException) UiError(
                            value.error.message ?: "", { viewModel.dismissError() }, {
                                viewModel.dismissError()
                            }
                        ) else null,
                    )
                }
            }

            is ResponseResource.Success -> {
                viewModel._homeViewState.update {
                    // This is the same rebuild as in the error branch: each matching product's
                    // isFavorite is re-read from the repository and isWishlistLoading is cleared.
                    val cmsData = viewModel._homeViewState.value.cmsData?.map { section ->
                        section.copy(
                            products = section.products.map { product ->
                                if (product.integrationId == integrationId) {
                                    product.copy(
                                        isFavorite = viewModel.wishListRepository.isItemFavorite(
                                            integrationId, branchId
                                        ),
                                        isWishlistLoading = false,
                                    )
                                } else {
                                    product
                                }
                            }
                        )
                    }

                    // Success leaves authException and error as they were.
                    viewModel._homeViewState.value.copy(
                        cmsData = cmsData,
                    )
                }
            }
        }
    }

}
