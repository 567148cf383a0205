/*
 * Turns the domain create and update requests into server DTOs, copying the text fields unchanged
 * and encoding the address type as a number.
 */
package com.zenrara.address.domain.mapper

import com.zenrara.address.data.remote.dto.createAddress.request.CreateAddressRequestDto
import com.zenrara.address.data.remote.dto.updateAddress.request.UpdateAddressRequestDto
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.domain.model.CreateAddressRequest
import com.zenrara.address.domain.model.UpdateAddressRequest

fun CreateAddressRequest.toRequestDto(): CreateAddressRequestDto
{
    // Location is always built, so a null domain location yields a Location with both coordinates
    // null.
    return CreateAddressRequestDto(
        name = this.name,
        street = this.street,
        details = this.details,
        zipCode = this.zipCode,
        province = this.province,
        city = this.city,
        country = this.country,
        location = CreateAddressRequestDto.Location(this.location?.latitude, this.location?.longitude),
        type = when(this.type){
            // HOME is 1, OFFICE 2 and OTHER 3, the reverse of how the mappers read them; anything
            // else reaches the else branch and is sent as 1.
            AddressDetails.AddressType.HOME -> 1
            AddressDetails.AddressType.OFFICE -> 2
            AddressDetails.AddressType.OTHER -> 3
            else -> 1
        }
    )
}
/**
 * Encodes the same way as the create version. The address id is not in this DTO;
 * AddressRemote.updateAddress takes it as a separate argument.
 */
fun UpdateAddressRequest.toRequestDto(): UpdateAddressRequestDto
{
    return UpdateAddressRequestDto(
        name = this.name,
        street = this.street,
        details = this.details,
        zipCode = this.zipCode,
        province = this.province,
        city = this.city,
        country = this.country,
        location = UpdateAddressRequestDto.Location(this.location?.latitude, this.location?.longitude),
        type = when(this.type){
            AddressDetails.AddressType.HOME -> 1
            AddressDetails.AddressType.OFFICE -> 2
            AddressDetails.AddressType.OTHER -> 3
            else -> 1
        }
    )
}
