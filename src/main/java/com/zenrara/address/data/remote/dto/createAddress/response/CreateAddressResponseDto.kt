/*
 * Decoded with kotlinx.serialization. Every field defaults to null, so a key missing from the JSON
 * leaves null instead of failing. Only zip_code maps from a snake_case key; the other keys match
 * their property names.
 */
package com.zenrara.address.data.remote.dto.createAddress.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The address POST /users/addresses saved, in the form the list gives it. */
@Serializable
data class CreateAddressResponseDto(
    val id: Int? = null,
    val name: String? = null,
    val userId: String? = null,
    val street: String? = null,
    val details: String? = null,
    @SerialName("zip_code") val zipCode: String? = null,
    val province: String? = null,
    val city: String? = null,
    val country: String? = null,
    val location: Location? = null,
    val type: Int? = null,
    val typeStr: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val deletedAt: String? = null,
) {
    @Serializable
    data class Location(val latitude: Double? = null, val longitude: Double? = null)
}
