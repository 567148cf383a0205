/*
 * Holds a serializable address record with postal fields, a Location, timestamp strings and a
 * nested three-value AddressType enum; the type is also kept as a separate typeStr string.
 */
package com.zenrara.address.domain.model

import com.zenrara.location.domain.model.Location
import kotlinx.serialization.Serializable

@Serializable
data class AddressDetails(
    val id: Int,
    val name: String,
    val userId: String,
    val street: String,
    val details: String,
    val zipCode: String,
    val province: String,
    val city: String,
    val country: String,
    val location: Location,
    val type: AddressType,
    val typeStr:String,
    val createdAt: String,
    val updatedAt: String,
    val deletedAt: String
) {
    @Serializable
    enum class AddressType{
        /**
         * kotlinx serialization encodes these by constant name, for example HOME, so renaming a
         * constant changes the serialized form.
         */
        HOME, OFFICE, OTHER
    }
}
