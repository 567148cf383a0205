package com.zenrara.address.data.remote.dto.getAddress

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One saved address as GET /users/addresses lists it; AddressDetailsMapper fills what is missing.
 * zipCode is "zip_code" on the wire, as the create and update requests send it.
 */
@Serializable
data class AddressDetailsResponseDto(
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
