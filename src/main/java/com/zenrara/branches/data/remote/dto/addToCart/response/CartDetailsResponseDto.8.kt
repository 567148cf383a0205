package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys missing from the JSON decode as null instead of failing.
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
         * The store id is a String, unlike the Long ids above.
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
