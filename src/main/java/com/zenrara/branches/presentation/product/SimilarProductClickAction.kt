/*
 * Click callback for a similar-product card that sends OnSimilarProductClicked, carrying the
 * captured product, to handleEvent.
 */
package com.zenrara.branches.presentation.product

import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.UiBranchProductItem

internal class SimilarProductClickAction(
    private val handleEvent: (ProductEvents) -> Unit,
    private val product: UiBranchProductItem,
) : Function0<Unit> {
    override fun invoke() {
        handleEvent(ProductEvents.OnSimilarProductClicked(uiBranchProductItem = product))
    }
}
