/*
 * Favorite-toggle callback for a similar-product card: each invocation sends
 * OnSimilarProductFavoriteClicked with the captured product to handleEvent.
 */
package com.zenrara.branches.presentation.product

import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.UiBranchProductItem

internal class SimilarProductFavoriteClickAction(
    private val handleEvent: (ProductEvents) -> Unit,
    private val product: UiBranchProductItem,
) : Function0<Unit> {
    override fun invoke() {
        handleEvent(ProductEvents.OnSimilarProductFavoriteClicked(uiBranchProductItem = product))
    }
}
