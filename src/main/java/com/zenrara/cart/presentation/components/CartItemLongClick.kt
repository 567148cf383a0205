/*
 * An internal no-op handler, passed as the long-click callback of the delete area.
 */
package com.zenrara.cart.presentation.components

internal class CartItemLongClick: () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
