/*
 * Converts one server address DTO into an AddressDetails model. Every field gets a non-null value,
 * so missing server data never reaches the domain as null.
 */
package com.zenrara.address.domain.mapper

import com.zenrara.address.data.remote.dto.getAddress.AddressDetailsResponseDto
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.location.domain.model.Location
import com.pridarex.kmmcommons.utils.ApiMapper

class AddressDetailsMapper  : ApiMapper<AddressDetailsResponseDto, AddressDetails> {
    override fun mapToDomain(apiDTO: AddressDetailsResponseDto): AddressDetails {
        // A missing id becomes Int.MIN_VALUE, and missing coordinates become -2147483648.0. Name,
        // street, details, zip, province, city and country turn both null and empty into "-".
        // userId, typeStr and the timestamps replace only null, so an empty string passes through.
        return AddressDetails(
            
            id = apiDTO.id?:Int.MIN_VALUE,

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
                // Type 1 gives HOME and 2 gives OFFICE; null or any other number, such as 3, gives
                // OTHER.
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
