/*
 * Handles the result of a wishlist toggle that CategoryViewModel launched after it had already
 * flipped the item's favorite flag. An error puts back the product list captured before the flip
 * and stores the error message, which stays until ToggleFavoriteErrorShown clears it. Success
 * changes nothing, so the flip stands.
 */
package com.zenrara.industries.presentation.category

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.industries.presentation.data.UiNearestProductDetailsItem
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class FavoriteToggleFlowCollector(
    private val viewModel: CategoryViewModel,
    private val originalList: List<UiNearestProductDetailsItem>,
) : FlowCollector<ResponseResource<List<ToggleWishlistResponseItem>>> {
    override suspend fun emit(value: ResponseResource<List<ToggleWishlistResponseItem>>) {
        when (value) {
            is ResponseResource.Error ->
                viewModel._uiState.update {
                    it.copy(
                        // return the old state of the products list
                        // so the user will not consider the clicked item
                        // favorite or not
                        products = originalList,
                        toggleFavoriteError = value.error.message,
                    )
                }

            is ResponseResource.Success -> {
            }
        }
    }
}
