package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * Only success has no default, so decoding fails without it; the other fields may be absent.
 */
@Serializable
data class CheckoutV2ResponseDto(
    val success: Boolean,

    val message: String? = null,

    val data: CheckoutData? = null
)
{
    @Serializable
    data class UserResponseDto(
        val isPrime: Boolean? = null,
        val walletBalance: Double? = null
    )

    @Serializable
    class StoreResponseDto {

        @Serializable
        data class AvailableScheduleDto(
            val day: String? = null,
            val availableTimes: List<String>? = null
        )
    }

}
