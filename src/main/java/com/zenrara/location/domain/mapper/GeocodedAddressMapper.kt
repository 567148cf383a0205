/*
 * Converts a geocoding response into a GeocodedAddress using only its first result. Each address
 * field is the long name of the first component whose types contain a given tag, and the
 * coordinates come from that result's geometry. Missing data gives null fields, an empty formatted
 * address or 0.0 coordinates.
 */
package com.zenrara.location.domain.mapper

import com.zenrara.location.data.remote.dto.geocodeAddress.GeocodeAddressResponseDto
import com.zenrara.location.data.remote.dto.geocodeAddress.GeocodeAddressResponseDto.GeocodeAddressResultDto.AddressComponentDto
import com.zenrara.location.domain.model.GeocodedAddress
import com.pridarex.kmmcommons.utils.ApiMapper

class GeocodedAddressMapper : ApiMapper<GeocodeAddressResponseDto, GeocodedAddress> {
    override fun mapToDomain(apiDTO: GeocodeAddressResponseDto): GeocodedAddress {
        val firstResult = apiDTO.results?.firstOrNull()
        val formattedAddress = firstResult?.formattedAddress ?: ""
        val components: List<AddressComponentDto>? = firstResult?.addressComponents

        // Returns null when there are no components, no component matches, or the match has no
        // long name.
        fun get(type: String) = components?.firstOrNull { it.types?.contains(type) == true }?.longName

        val streetNumber = get("street_number")
        val route = get("route")
        val sublocality = get("sublocality")
        // First component tagged as either a locality or a second-level administrative area
        val locality = components?.firstOrNull {
            it.types?.contains("locality") == true || it.types?.contains("administrative_area_level_2") == true
        }?.longName
        val adminLevel1 = get("administrative_area_level_1")
        val country = get("country")
        val postalCode = get("postal_code")
        // With no results, both coordinates become 0.0.
        val latitude = firstResult?.geometry?.location?.latitude ?: 0.0
        val longitude = firstResult?.geometry?.location?.longitude ?: 0.0

        return GeocodedAddress(
            formattedAddress = formattedAddress,
            streetNumber = streetNumber,
            route = route,
            sublocality = sublocality,
            locality = locality,
            adminLevel1 = adminLevel1,
            country = country,
            postalCode = postalCode,
            latitude = latitude,
            longitude = longitude
        )
    }
}
