/*
 * Pairs a Location with its name and address parts, serializable through kotlinx.serialization.
 */
package com.zenrara.location.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * fullAddressText is read and written under the key full_address_text, and every other property
 * uses its own name.
 */
@Serializable
data class SavedLocation(
	val location: Location,
	val name: String,
	val street: String,
	val details: String,
	val zipCode: String,
	val province: String,
	val city: String,
	val country: String,
	@SerialName("full_address_text") val fullAddressText: String,
)
