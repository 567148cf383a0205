/*
 * Holds one pair of item id and branch id, neither of which may be null.
 */
package com.zenrara.wishlist.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx serialization uses keys that match the property names, and since neither field has a
 * default, a missing key fails decoding.
 */
@Serializable
data class ToggleWishlistResponseItem(
    @SerialName("itemId")
    val itemId: String,
    @SerialName("branchId")
    val branchId: Long
)
