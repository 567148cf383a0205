/*
 * Turns the toggle-wishlist API response list into domain items through the shared ApiMapper
 * contract.
 */
package com.zenrara.wishlist.domain.mapper

import com.zenrara.wishlist.data.remote.dto.toggleWishlist.response.ToggleWishlistResponseItemDto
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import com.pridarex.kmmcommons.utils.ApiMapper

class ToggleWishlistMapper :
    ApiMapper<List<ToggleWishlistResponseItemDto>, List<ToggleWishlistResponseItem>> {
    override fun mapToDomain(apiDTO: List<ToggleWishlistResponseItemDto>): List<ToggleWishlistResponseItem> {
        // Maps one for one in order, so an empty list gives an empty list; a null itemId becomes
        // "-" and a null branchId becomes -2147483648 as a Long.
        return apiDTO.map { item ->
            ToggleWishlistResponseItem(
                itemId = item.itemId ?: "-",
                branchId = item.branchId ?: Int.MIN_VALUE.toLong()
            )
        }
    }
}
