/*
 * Extension that copies a domain toggle request's itemId, branchId and type into its request DTO,
 * with no defaults or conversion.
 */
package com.zenrara.wishlist.domain.mapper

import com.zenrara.wishlist.data.remote.dto.toggleWishlist.request.ToggleWishlistRequestDto
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest

fun ToggleWishlistRequest.toRequestDto(): ToggleWishlistRequestDto {
   return ToggleWishlistRequestDto(
        itemId = this.itemId,
        branchId = this.branchId,
        type = this.type
    )
}
