/*
 * Serializable add-to-cart request body whose fields all default to null, so callers may set any
 * subset.
 */
package com.zenrara.branches.data.remote.dto.addToCart.request

import kotlinx.serialization.Serializable

/**
 * Under default Json settings, fields still at their null defaults are left out when encoded.
 */
@Serializable
data class AddToCartRequestDto(
    val itemId: String? = null,
    val variantId: String? = null,
    val branchId: String? = null,
    val quantity: Int? = null,
    val itemTypeId: Int? = null,
)
