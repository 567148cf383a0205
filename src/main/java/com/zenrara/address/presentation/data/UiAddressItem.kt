/*
 * Holds one address ready for display, with the id as text and a prebuilt single-line address kept
 * next to the separate parts it came from.
 */
package com.zenrara.address.presentation.data

import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.location.domain.model.Location
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization needs Location and AddressDetails.AddressType to be serializable too, or
 * this class will not compile.
 */
@Serializable
data class UiAddressItem(
    val id: String,
    val name: String,
    val userId: String,
    val street: String,
    val details: String,
    val zipCode: String,
    val province: String,
    val city: String,
    val country: String,
    val fullAddressText: String,
    val location: Location,
    val type: AddressDetails.AddressType,
    val typeStr: String,
    val createdAt: String,
    val updatedAt: String
)
