/*
 * Models one decoded wishlist entry; each field defaults to null, so JSON lacking any of these
 * keys still decodes, leaving that field null.
 */
package com.zenrara.wishlist.data.remote.dto.getWishlist.response

import kotlinx.serialization.Serializable

@Serializable
data class GetWishlistResponseDto(
    val id: Int? = null,
    val itemId: String? = null,
    val branchId: Long? = null,
    val type: Int? = null,
    val typeString: String? = null,
    val branch: WishlistBranchResponseDto? = null,
    val product: WishlistProductResponseDto? = null
)
