/*
 * Converts the server's reply to an address creation into the same AddressDetails model that
 * AddressDetailsMapper builds, so created and fetched addresses share one shape.
 */
package com.zenrara.address.domain.mapper

import com.zenrara.address.data.remote.dto.createAddress.response.CreateAddressResponseDto
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.location.domain.model.Location
import com.pridarex.kmmcommons.utils.ApiMapper

class CreateAddressMapper : ApiMapper<CreateAddressResponseDto, AddressDetails> {
    override fun mapToDomain(apiDTO: CreateAddressResponseDto): AddressDetails {
        // Fallbacks match AddressDetailsMapper: Int.MIN_VALUE for a missing id or coordinate, and
        // "-" for null or empty text fields. userId, typeStr and the timestamps get "-" only when
        // null.
        return AddressDetails(

            id = apiDTO.id ?:Int.MIN_VALUE,

            name = apiDTO.name.orEmpty().ifEmpty { "-" },

            userId = apiDTO.userId ?: "-",

            street = apiDTO.street.orEmpty().ifEmpty { "-" },

            details = apiDTO.details.orEmpty().ifEmpty { "-" },

            zipCode = apiDTO.zipCode.orEmpty().ifEmpty { "-" },

            province = apiDTO.province.orEmpty().ifEmpty { "-" },

            city = apiDTO.city.orEmpty().ifEmpty { "-" },

            country = apiDTO.country.orEmpty().ifEmpty { "-" },

            location = Location(
                latitude = apiDTO.location?.latitude ?: Int.MIN_VALUE.toDouble(),
                longitude = apiDTO.location?.longitude ?: Int.MIN_VALUE.toDouble()
            ),
            type = when(apiDTO.type){
                // Type 1 gives HOME and 2 gives OFFICE; null, 3 or any other number gives OTHER,
                // which matches the 3 that the request encoders send for OTHER.
                1 -> AddressDetails.AddressType.HOME
                2 -> AddressDetails.AddressType.OFFICE
                else -> AddressDetails.AddressType.OTHER
            },
            typeStr  = apiDTO.typeStr ?: "-",

            createdAt = apiDTO.createdAt ?: "-",

            updatedAt = apiDTO.updatedAt ?: "-",

            deletedAt = apiDTO.deletedAt ?: "-",
        )
    }
}
