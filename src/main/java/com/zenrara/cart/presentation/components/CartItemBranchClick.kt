/*
 * Turns a branch-click callback into a no-argument click handler that sends this cart item's
 * branchId when invoked.
 */
package com.zenrara.cart.presentation.components

import com.zenrara.cart.presentation.data.UiCartItem

private class CartItemBranchClick(
    private val onBranchClick: (branchId: Long) -> Unit,
    private val uiCartItem: UiCartItem
): () -> Unit {
    override fun invoke() {
        onBranchClick(uiCartItem.branchId)
    }
}
