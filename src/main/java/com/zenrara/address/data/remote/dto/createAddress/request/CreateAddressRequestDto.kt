/*
 * Serializable address body with an optional nested coordinate pair; every field is nullable and
 * defaults to null, so callers may set any subset.
 */
package com.zenrara.address.data.remote.dto.createAddress.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateAddressRequestDto(
    val name: String? = null,
    val street: String? = null,
    val details: String? = null,
    @SerialName("zip_code") val zipCode: String? = null,
    val province: String? = null,
    val city: String? = null,
    val country: String? = null,
    val location: Location? = null,
    val type: Int? = null
) {
    @Serializable
    data class Location(
        val latitude: Double? = null,
        val longitude: Double? = null,
    )
}
