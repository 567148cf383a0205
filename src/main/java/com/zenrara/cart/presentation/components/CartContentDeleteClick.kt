/*
 * Wraps onCartDelete as a named one-argument function.
 */
package com.zenrara.cart.presentation.components

import com.zenrara.cart.presentation.data.UiCartItem

internal class CartContentDeleteClick(private val onCartDelete: (UiCartItem) -> Unit) :
    Function1<UiCartItem, Unit> {

    override fun invoke(cartItem: UiCartItem) {
        // The cart item is passed straight through to the delete callback.
        onCartDelete(cartItem)
    }
}
