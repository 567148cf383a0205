/*
 * Bundles item, optional variant, branch, quantity and item type, defaulting type to 1.
 */
package com.zenrara.cart.domain.model

data class AddToCartRequest(
    val itemId: String,
    val variantId:String?,
    val branchId: Long,
    val quantity: Int,
    val itemTypeId: Int = 1
)
