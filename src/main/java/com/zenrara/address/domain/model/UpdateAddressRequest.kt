package com.zenrara.address.domain.model

import com.zenrara.location.domain.model.Location

/**
 * An edited address: the saved address's id and its fields as the edit forms fill them.
 */
data class UpdateAddressRequest(
    val addressId: String? = null,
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
