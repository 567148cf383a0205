package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * Extends ArrayList so a top-level JSON array maps onto this type; entries may be null.
 */
@Serializable
class GetOrderMerchantResponseDto : ArrayList<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem?>(){
    @Serializable
    class GetOrderMerchantResponseDtoItem(
        private val id: Int? = null,
        private val createdOn: String? = null,

    ) {
        /**
         * Every field defaults to null, so keys missing from the JSON decode without error.
         */
        @Serializable
           data class OrderActionDto(
            val createdOn: String? = null,
            val id: Int? = null,
            val note: String? = null,
            val orderStatus: OrderStatusDto? = null,
            val orderStatusByUserId: String? = null,
            val timingInSeconds: Int? = null
        )


    }
}
