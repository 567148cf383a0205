package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

@Serializable
class GetOrderMerchantResponseDto {
    @Serializable
    class GetOrderMerchantResponseDtoItem {
        /**
         * Though private, these still decode, since kotlinx.serialization includes backing fields.
         */
        private val id: Int? = null
        private val createdOn: String? = null

        /**
         * Every field defaults to null, so keys missing from the JSON decode as null rather than
         * failing.
         */
        @Serializable
        data class OrderDispatcheDto(
            val createdOn: String? = null,
            val driverId: String? = null,
            val driverMobile: String? = null,
            val driverName: String? = null,
            val estimatedTimeOfArrivalInSeconds: Int? = null,
            val id: Int? = null,
            val innerStatus: String? = null,
            val sanedDispatchId: String? = null,
            val sanedOtherDetails: String? = null
        )
    }
}
