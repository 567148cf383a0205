package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * Extends ArrayList so the response body is a top-level JSON array of items, not an object.
 */
@Serializable
class GetOrderMerchantResponseDto : ArrayList<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>() {

    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        private val id: Int? = null,
        private val address: OrderAddresseDto? = null,
    ) {

        /**
         * Every field defaults to null, so keys missing from the payload decode as null instead of
         * failing.
         */
        @Serializable
        data class OrderAddresseDto(
            val addressId: Int? = null,
            val city: String? = null,
            val country: String? = null,
            val details: String? = null,
            val id: Int? = null,
            val latitude: Double? = null,
            val longitude: Double? = null,
            val province: String? = null,
            val street: String? = null,
            val zipCode: String? = null,
        )
    }
}
