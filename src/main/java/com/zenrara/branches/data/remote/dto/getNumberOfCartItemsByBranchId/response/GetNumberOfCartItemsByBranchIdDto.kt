/*
 * Decodes a branch's cart count with kotlinx.serialization, where the JSON key cartItems fills
 * branchCartItems and any missing field becomes null.
 */
package com.zenrara.branches.data.remote.dto.getNumberOfCartItemsByBranchId.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetNumberOfCartItemsByBranchIdDto(
    val id: Long? = null,
    val numberOfUniqueItems: Int? = null,
    @SerialName("cartItems") val branchCartItems: List<BranchCartItemDto>? = null
) {
    /**
     * Each entry pairs an item and a variant id with a quantity.
     */
    @Serializable
    data class BranchCartItemDto(
        val itemId: String? = null,
        val variantId: String? = null,
        val quantity: Int? = null,
    )
}
