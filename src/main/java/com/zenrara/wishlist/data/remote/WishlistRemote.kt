/*
 * Defines the remote source for wishlist data: one call fetches the wishlist and one toggles
 * items, each returning a Flow of DTO lists for the caller to collect.
 */
package com.zenrara.wishlist.data.remote

import com.zenrara.wishlist.data.remote.dto.getWishlist.response.GetWishlistResponseDto
import com.zenrara.wishlist.data.remote.dto.toggleWishlist.request.ToggleWishlistRequestDto
import com.zenrara.wishlist.data.remote.dto.toggleWishlist.response.ToggleWishlistResponseItemDto
import kotlinx.coroutines.flow.Flow

interface WishlistRemote {

    /**
     * Both coordinates are nullable, so the wishlist can be requested without a location.
     */
    suspend fun getWishlist(
        latitude: Double?,
        longitude: Double?,
        clearCache: Boolean
    ): Flow<List<GetWishlistResponseDto>>

    /**
     * Provides a [Flow] that will emit the toggled wishlist items.
     */
    suspend fun toggleWishlist(request: ToggleWishlistRequestDto): Flow<List<ToggleWishlistResponseItemDto>>
}
