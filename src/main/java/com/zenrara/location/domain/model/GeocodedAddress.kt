package com.zenrara.location.domain.model

/**
 * The first reverse-geocoding result, in Google's parts as GeocodedAddressMapper fills them. The
 * address-form names below read the same parts; missing parts are null.
 */
data class GeocodedAddress(
    val formattedAddress: String,
    val streetNumber: String?,
    val route: String?,
    val sublocality: String?,
    val locality: String?,
    val adminLevel1: String?,
    val country: String?,
    val postalCode: String?,
    val latitude: Double,
    val longitude: Double
) {
    val fullAddressText: String? get() = formattedAddress.ifEmpty { null }
    val street: String? get() = route
    val building: String? get() = streetNumber
    val zipCode: String? get() = postalCode
    val area: String? get() = sublocality
    val city: String? get() = locality
    val province: String? get() = adminLevel1
}
