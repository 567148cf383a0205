package com.zenrara.address.domain.model

import com.zenrara.location.domain.model.Location

/**
 * A new address as the add-address forms fill it; every field starts empty.
 */
data class CreateAddressRequest(
    val name: String? = null,
    val street: String? = null,
    val details: String? = null,
    val zipCode: String? = null,
    val province: String? = null,
    val city: String? = null,
    val country: String? = null,
    val location: Location? = null,
    val type: AddressDetails.AddressType? = null,
)
