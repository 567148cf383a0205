/*
 * Turns a product callback that also needs a cart type into a one-argument function. Each call
 * passes the clicked product together with the cart type read from the captured cart item.
 */
package com.zenrara.cart.presentation.components

import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.data.UiCartItem
import com.zenrara.cart.presentation.data.UiCartProductItem

internal class CartContentProductClick(
    private val onProductClick: (UiCartProductItem, Cart.CartType) -> Unit,
    private val cartItem: UiCartItem,
) : Function1<UiCartProductItem, Unit> {

    override fun invoke(product: UiCartProductItem) {
        onProductClick(product, cartItem.cartType)
    }
}
