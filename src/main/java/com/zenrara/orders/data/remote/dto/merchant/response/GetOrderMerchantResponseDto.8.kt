package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

@Serializable
class GetOrderMerchantResponseDto {
    @Serializable
    class GetOrderMerchantResponseDtoItem{
        @Serializable
        class OrderActionDto{
            /**
             * Every property defaults to null, so kotlinx.serialization decodes a response that
             * omits any of these keys instead of failing on a missing field.
             */
            private val createdOn: String? = null
            private val id: Int? = null
            private val note: String? = null
            private val orderStatus: OrderStatusDto? = null
            private val orderStatusByUserId: String? = null
            private val timingInSeconds: Int? = null
        }
        /**
         * All parameters are nullable with null defaults, so absent keys decode as null.
         */
        @Serializable
        data class GiftRecieverDto(
            val fillingNotes: String? = null,
            val isAddressKnown: Boolean? = null,
            val link: String? = null,
            val message: String? = null,
            val mobileNo: String? = null,
            val name: String? = null,
            val token: String? = null,
            val tokenGeneratedOn: String? = null,
            val updatedOn: String? = null
        )
    }
}
