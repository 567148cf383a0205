package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Has no fields; it only groups the nested DTOs.
 */
@Serializable
class CartDetailsResponseDto {
    @Serializable
    class CartBranchDto {
        /**
         * Every field defaults to null, so a response missing any of these keys still decodes, and
         * null limits mean none were sent.
         */
        @Serializable
        data class BranchCodDto(
            @SerialName("isEnabled")
            val isEnabled: Boolean? = null,
            @SerialName("minOrderAmount")
            val minOrderAmount: Double? = null,
            @SerialName("maxOrderAmount")
            val maxOrderAmount: Double? = null
        )
        
        @Serializable
        data class BranchOrderTypeDto(
            @SerialName("type")
            val type: Int? = null,
            @SerialName("typeString")
            val typeString: String? = null,
            @SerialName("arabicTypeString")
            val arabicTypeString: String? = null,
            @SerialName("englishTypeString")
            val englishTypeString: String? = null
        )
    }
}
