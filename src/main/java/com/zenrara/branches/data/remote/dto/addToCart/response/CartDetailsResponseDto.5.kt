package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

@Serializable
class CartDetailsResponseDto {

    /**
     * Declares no fields; it only groups the nested branch DTOs.
     */
    @Serializable
    class CartBranchDto {

        /**
         * Every field defaults to null, so a payload missing any key still decodes instead of
         * failing.
         */
        @Serializable
        data class BranchOrderTypeDto(
            val type: Int? = null,
            val typeString: String? = null,
            val arabicTypeString: String? = null,
            val englishTypeString: String? = null
        )

        // Cash-on-delivery settings of a branch.
        @Serializable
        data class BranchCodDto(
            val isEnabled: Boolean? = null,
            val minOrderAmount: Double? = null,
            val maxOrderAmount: Double? = null
        )
    }
}
