/*
 * Pairs a cart id with a cart item id to target one removal.
 */
package com.zenrara.cart.domain.model

data class RemoveFromCartRequest(
    val cartId: Long,
    val cartItemId: Long,
)
