package com.zenrara.cart.presentation.components

import com.zenrara.cart.presentation.data.UiCartItem

/**
 * Wraps onCheckoutClick as a named one-argument function.
 */
internal class CartContentCheckoutClick(private val onCheckoutClick: (UiCartItem) -> Unit) :
    Function1<UiCartItem, Unit> {

    override fun invoke(cartItem: UiCartItem) {
        // The cart item is passed on unchanged, with no extra state added.
        onCheckoutClick(cartItem)
    }
}
