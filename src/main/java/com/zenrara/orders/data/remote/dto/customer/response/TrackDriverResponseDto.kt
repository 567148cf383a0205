package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * The driver's positions as GET /driver-tracking/{driverId} answers them, the latest first.
 */
@Serializable
data class TrackDriverResponseDto(
    val data: List<DriverPositionDto>? = null
) {
    @Serializable
    data class DriverPositionDto(
        val latitude: Double? = null,
        val longitude: Double? = null
    )
}
