/*
 * Add-to-cart payload with item, optional variant, branch and quantity; itemTypeId defaults to 1.
 */
package com.zenrara.branches.domain.model

data class AddToCartRequest(
    val itemId: String,
    val variantId: String?,
    val branchId: Long,
    val quantity: Int,
    val itemTypeId: Int = 1,
)
