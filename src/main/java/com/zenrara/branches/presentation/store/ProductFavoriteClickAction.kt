/*
 * Binds one product to the event handler as a plain () -> Unit, so each invocation sends
 * OnProductFavoriteClicked carrying that product.
 */
package com.zenrara.branches.presentation.store

import com.zenrara.branches.presentation.data.BranchEvents
import com.zenrara.branches.presentation.data.UiBranchProductItem

private class ProductFavoriteClickAction(
    private val handleEvent: (BranchEvents) -> Unit,
    private val product: UiBranchProductItem
) : () -> Unit {
    override fun invoke() {
        handleEvent(
            BranchEvents.OnProductFavoriteClicked(
                uiBranchProductItem = product
            )
        )
    }
}
