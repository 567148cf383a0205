/*
 * Holds a branch record and its nested store for decoding with kotlinx.serialization. Every
 * property is nullable with a null default, so keys missing from the input decode as null instead
 * of failing.
 */
package com.zenrara.wishlist.data.remote.dto.getWishlist.response

import kotlinx.serialization.Serializable

@Serializable
data class WishlistBranchResponseDto(
    val id: Long? = null,
    val name: String? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val storeId: Long? = null,
    val store: WishlistStoreResponseDto? = null,
    val cityId: Long? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val distance: Double? = null,
    val isOpen: Boolean? = null
) {
    @Serializable
    data class WishlistStoreResponseDto(
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val logoUrl: String? = null,
        val description: String? = null,
        val arabicDescription: String? = null,
        val englishDescription: String? = null
    )
}
