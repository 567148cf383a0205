/*
 * Serializable pair of latitude and longitude coordinates, both stored as Double.
 */
package net.fendevik.core.common.data

import kotlinx.serialization.Serializable

@Serializable
class BaseLatLng(
    val latitude: Double,
    val longitude: Double,
)
