/*
 * A no-argument handler whose invoke does nothing, for a long-click slot.
 */
package com.zenrara.cart.presentation.components

private class CartItemBranchLongClick: () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
