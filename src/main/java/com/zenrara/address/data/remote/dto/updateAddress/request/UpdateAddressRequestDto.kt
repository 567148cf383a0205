/*
 * Models the serializable body of an address update request, where every field is nullable and
 * defaults to null, so a request can be built with only some fields set.
 */
package com.zenrara.address.data.remote.dto.updateAddress.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateAddressRequestDto(
    val name: String? = null,
    val street: String? = null,
    val details: String? = null,
    @SerialName("zip_code")
    val zipCode: String? = null,
    val province: String? = null,
    val city: String? = null,
    val country: String? = null,
    val location: Location? = null,
    val type: Int? = null
) {
    /**
     * Coordinates are nested under their own location object, and latitude and longitude may each
     * be null independently of the other.
     */
    @Serializable
    data class Location(
        val latitude: Double? = null,
        val longitude: Double? = null
    )
}
