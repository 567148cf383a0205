package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * Extends ArrayList so the body decodes from a top-level JSON array.
 */
@Serializable
class GetOrderMerchantResponseDto : ArrayList<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>() {
    /**
     * id has no default, so every element needs the key, even as null.
     */
    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        private val id: Int?,

        ) {
        @Serializable
        data class PaymentStatusDto(
            val arabicName: String? = null,
            val englishName: String? = null,
            val id: Int? = null,
            val name: String? = null
        )
    }
}
