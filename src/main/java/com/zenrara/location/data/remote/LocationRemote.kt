/*
 * Declares reverse geocoding that turns a latitude and longitude into a flow of geocode response
 * data.
 */
package com.zenrara.location.data.remote

import com.zenrara.location.data.remote.dto.geocodeAddress.GeocodeAddressResponseDto
import kotlinx.coroutines.flow.Flow

interface LocationRemote {
    suspend fun geocodeAddress(
        latitude: Double,
        longitude: Double
    ): Flow<GeocodeAddressResponseDto>
}
