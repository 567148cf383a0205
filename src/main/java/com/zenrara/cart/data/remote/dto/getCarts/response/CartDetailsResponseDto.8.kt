package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response missing any key still decodes instead of failing.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
) {
    @Serializable
    data class CartBranchDto(
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
    ) {
        /**
         * Store id is a String, unlike the Long cart and branch ids.
         */
        @Serializable
        data class CartBranchStoreDto(
            val id: String? = null,
            val name: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null,
            val logoUrl: String? = null,
            val description: String? = null,
            val arabicDescription: String? = null,
            val englishDescription: String? = null,
        )
    }
}
