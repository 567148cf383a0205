package com.zenrara.address.domain.model

import com.zenrara.location.domain.model.Location

/** A new address as the form fills it; toRequestDto sends it. */
data class CreateAddressRequest(
    val name: String = "",
    val street: String = "",
    val details: String = "",
    val zipCode: String = "",
    val province: String = "",
    val city: String = "",
    val country: String = "",
    val location: Location? = null,
    val type: AddressDetails.AddressType? = null,
)

/** The changed fields of a saved address, sent the same way. */
data class UpdateAddressRequest(
    val name: String = "",
    val street: String = "",
    val details: String = "",
    val zipCode: String = "",
    val province: String = "",
    val city: String = "",
    val country: String = "",
    val location: Location? = null,
    val type: AddressDetails.AddressType? = null,
)
