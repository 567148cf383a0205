/*
 * Binds a product item, cart id and two callbacks so that cartContentAction11 can later be run as
 * a no-argument action, for example from a click.
 */
package com.zenrara.cart.presentation.components

import com.zenrara.cart.presentation.data.UiCartProductItem

internal class CartContentLambda11(
    private val item: UiCartProductItem,
    private val onAction: (Long, CartProductAction) -> Unit,
    private val cartId: Long,
    private val onSelect: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        cartContentAction11(item, onAction, cartId, onSelect)
    }
}
