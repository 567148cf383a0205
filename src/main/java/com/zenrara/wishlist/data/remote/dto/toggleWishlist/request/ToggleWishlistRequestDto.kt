/*
 * Serializable body for a wishlist toggle request; every field is nullable and defaults to null,
 * so callers may leave any unset.
 */
package com.zenrara.wishlist.data.remote.dto.toggleWishlist.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToggleWishlistRequestDto(
    @SerialName("item_id")
    val itemId: String? = null,

    @SerialName("branch_id")
    val branchId: Long? = null,

    @SerialName("type")
    val type: Int? = null
)
