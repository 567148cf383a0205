package com.zenrara.location.common

/**
 * GEOCODE_ADDRESS starts with a slash and the base URL ends without one, so the two join directly.
 */
object LocationConstants {
    /** Base URL for Google Maps API. */
    const val GOOGLE_MAPS_API_BASE_URL = "https://maps.googleapis.com/maps/api"

    /** Endpoint used for geocoding requests. */
    const val GEOCODE_ADDRESS = "/geocode/json"

    /** API key used for authenticating Google Geocoding requests. */
    const val GOOGLE_GEOCODING_API_KEY = "YOUR_GOOGLE_GEOCODING_API_KEY"
}
