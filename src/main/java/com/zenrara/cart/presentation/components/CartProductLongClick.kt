/*
 * A no-argument handler for a product long click; invoking it has no effect.
 */
package com.zenrara.cart.presentation.components

private class CartProductLongClick: () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
