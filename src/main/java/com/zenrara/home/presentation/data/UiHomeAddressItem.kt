/*
 * One saved address ready for display: domain text fields, a combined one-line address, the
 * Location and address type, plus a selection flag.
 */
package com.zenrara.home.presentation.data

import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.location.domain.model.Location

data class UiHomeAddressItem(
    val id: String,
    val name: String,
    val street: String,
    val details: String,
    val zipCode: String,
    val province: String,
    val city: String,
    val country: String,
    val fullAddressText: String,
    val location: Location,
    val type: AddressDetails.AddressType,
    val isSelected: Boolean
)
