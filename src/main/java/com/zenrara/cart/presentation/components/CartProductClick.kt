/*
 * Binds one UiCartProductItem to a product-click callback, giving a no-argument handler that
 * forwards that item when invoked.
 */
package com.zenrara.cart.presentation.components

import com.zenrara.cart.presentation.data.UiCartProductItem

private class CartProductClick(
    private val onProductClick: (cartProductItem: UiCartProductItem) -> Unit,
    private val cartProductItem: UiCartProductItem
): () -> Unit {
    override fun invoke() {
        onProductClick(cartProductItem)
    }
}
