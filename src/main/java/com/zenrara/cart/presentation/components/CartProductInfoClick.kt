/*
 * Binds one UiCartProductItem to the product-info callback, so a plain click handler reports which
 * product's info was requested.
 */
package com.zenrara.cart.presentation.components

import com.zenrara.cart.presentation.data.UiCartProductItem

private class CartProductInfoClick(
    private val onProductInfoClicked: (cartProductItem: UiCartProductItem) -> Unit,
    private val cartProductItem: UiCartProductItem
): () -> Unit {
    override fun invoke() {
        onProductInfoClicked(cartProductItem)
    }
}
