/*
 * A no-argument handler that does nothing, filling a long-click slot for product info.
 */
package com.zenrara.cart.presentation.components

private class CartProductInfoLongClick: () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
