/*
 * Turns a domain Cart into a UiCartItem by copying its id and passing each product, in order,
 * through one UiCartProductItemMapper kept for the mapper's life.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.Cart
import com.pridarex.kmmcommons.utils.UiMapper

class UiCartItemMapper : UiMapper<Cart, UiCartItem> {

    private val uiCartProductItemMapper = UiCartProductItemMapper()

    override fun mapToUI(domain: Cart): UiCartItem {
        return UiCartItem(
            cartId = domain.cartId,
            products = domain.products.map { uiCartProductItemMapper.mapToUI(it) }
        )
    }
}
