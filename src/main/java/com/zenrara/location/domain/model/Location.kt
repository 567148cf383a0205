package com.zenrara.location.domain.model

import kotlinx.serialization.Serializable

/**
 * A point on the map in degrees; stored inside SavedLocation, so it is serializable.
 */
@Serializable
data class Location(
    val latitude: Double,
    val longitude: Double
)
