/*
 * Decodes a geocoding JSON response into nested serializable classes; every field is nullable with
 * a null default, so a missing key decodes as null instead of failing.
 */
package com.zenrara.location.data.remote.dto.geocodeAddress

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * status stays a raw string, so decoding accepts any status value.
 */
@Serializable
data class GeocodeAddressResponseDto(
    val status: String? = null,
    val results: List<GeocodeAddressResultDto>? = null,
) {

    @Serializable
    data class GeocodeAddressResultDto(
        @SerialName(value = "address_components")
        val addressComponents: List<AddressComponentDto>? = null,
        @SerialName(value = "formatted_address")
        val formattedAddress: String? = null,
        val geometry: AddressGeometryDto? = null,
    ) {
        @Serializable
        data class AddressComponentDto(
            @SerialName(value = "long_name")
            val longName: String? = null,
            @SerialName(value = "short_name")
            val shortName: String? = null,
            val types: List<String>? = null,
        )

        @Serializable
        data class AddressGeometryDto(
            val location: AddressLocationDto? = null,
        ) {
            /**
             * Coordinates arrive under the short keys lat and lng and decode as Double.
             */
            @Serializable
            data class AddressLocationDto(
                @SerialName(value = "lat")
                val latitude: Double? = null,
                @SerialName(value = "lng")
                val longitude: Double? = null,
            )
        }
    }
}
