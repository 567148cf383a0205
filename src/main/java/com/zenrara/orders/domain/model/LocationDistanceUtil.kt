package com.zenrara.orders.domain.model

import com.zenrara.location.domain.model.Location
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Calculates the distance between two geographic points using the Haversine formula.
 *
 * This utility helps estimate the real-world distance between two latitude/longitude coordinates,
 * accounting for the Earth's curvature.
 */
class LocationDistanceUtil {

    /**
     * Calculates the shortest distance between two points on Earth's surface (great-circle distance).
     * @param location1 the first location point
     * @param location2 the second location point
     * @return the distance in kilometers between the two points
     */
    fun distance(location1: Location, location2: Location): Double {
        // Calculate differences in latitude and longitude in radians
        val latDistance = toRadians(location1.latitude - location2.latitude)
        // Longitude difference is not wrapped into -180..180; sin² of the half-angle repeats every
        // 360 degrees, so points either side of the antimeridian still measure correctly.
        val lonDistance = toRadians(location1.longitude - location2.longitude)

        // Convert latitudes to radians
        val firstLatInRadians: Double = toRadians(location1.latitude)
        val secondLatInRadians: Double = toRadians(location2.latitude)

        // Haversine formula implementation
        val a = sin(latDistance / 2).pow(2.0) +
                sin(lonDistance / 2).pow(2.0) * cos(firstLatInRadians) * cos(secondLatInRadians)

        // a stays within 0..1, giving 0 up to π × 6372.8 ≈ 20020.6 km. Example: one degree of
        // latitude apart on the same meridian gives 6372.8 × π / 180 ≈ 111.2 km.
        return (2 * asin(sqrt(a))) * earthRadiusKm
    }

    /**
     * Converts an angle from degrees to radians
     */
    private fun toRadians(deg: Double) = deg / 180.0 * Math.PI

    /**
     * Converts an angle from radians to degrees
     */
    private fun toDegrees(rad: Double) = rad * 180.0 / Math.PI

    /**
     * Results come out in whatever unit this radius uses, so changing it rescales every distance.
     */
    companion object {
        /**
         * Earth's radius in kilometers.
         * Used as a constant to calculate distance over the Earth's surface.
         */
        const val earthRadiusKm = 6372.8
    }
}
