/*
 * Serializable add-to-cart request body; every field is nullable and defaults to null.
 */
package com.zenrara.cart.data.remote.dto.addToCart.request

import kotlinx.serialization.Serializable

@Serializable
data class AddToCartRequestDto(
    val itemId: String? = null,
    val variantId: String? = null,
    val branchId: String? = null,
    val quantity: Int? = null,
    val itemTypeId: Int? = null,
)
