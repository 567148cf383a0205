/*
 * Turns a two-argument branch callback into a one-argument function that takes an order group id
 * and adds the captured cart item's type on each call.
 */
package com.zenrara.cart.presentation.components

import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.data.UiCartItem

internal class CartContentBranchClick(
    private val onBranchClick: (Long, Cart.CartType) -> Unit,
    private val cartItem: UiCartItem,
) : Function1<Long, Unit> {

    override fun invoke(orderGroupId: Long) {
        onBranchClick(orderGroupId, cartItem.cartType)
    }
}
