/*
 * Serializable item from the wishlist toggle response, mapping snake_case JSON keys such as
 * type_str to properties; each field defaults to null, so absent keys still decode.
 */
package com.zenrara.wishlist.data.remote.dto.toggleWishlist.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToggleWishlistResponseItemDto(
    @SerialName("item_id")
    val itemId: String? = null,
    @SerialName("branch_id")
    val branchId: Long? = null,
    @SerialName("type")
    val type: Int? = null,
    @SerialName("type_str")
    val typeString: String? = null

)
