package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * The response body is a bare JSON array, so this type is the list itself.
 */
@Serializable
class GetOrderMerchantResponseDto : ArrayList<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>() {
    @Serializable
    class GetOrderMerchantResponseDtoItem {
        /**
         * Fields default to null, so absent keys decode without error.
         */
        val orderStatus: OrderStatusDto? = null
        val orderType: OrderTypeDto? = null
        val id: Int? = null

        @Serializable
        data class OrderStatusDto(
            val arabicName: String? = null,
            val englishName: String? = null,
            val id: Int? = null,
            val name: String? = null
        )

        @Serializable
        data class OrderTypeDto(
            val arabicName: String? = null,
            val englishName: String? = null,
            val id: Int? = null,
            val name: String? = null
        )
    }
}
