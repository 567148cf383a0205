/*
 * Declares how the wishlist feature gets its data: loading saved items and toggling one item, each
 * returned as a Flow of ResponseResource values.
 */
package com.zenrara.wishlist.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.ToggleWishlistResponseItem
import com.zenrara.wishlist.domain.model.WishlistItem
import kotlinx.coroutines.flow.Flow

interface WishlistRepository {
    /**
     * Latitude and longitude are nullable, so the wishlist can be requested without a location,
     * and clearCache is handed to the implementation as given.
     */
    suspend fun getWishlist(
        latitude: Double?,
        longitude: Double?,
        clearCache: Boolean
    ): Flow<ResponseResource<List<WishlistItem>>>

    suspend fun toggleWishlist(
        request: ToggleWishlistRequest
    ): Flow<ResponseResource<List<ToggleWishlistResponseItem>>>
}
