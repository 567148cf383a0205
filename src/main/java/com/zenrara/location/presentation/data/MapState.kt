/*
 * Holds map camera position, zoom (12 by default) and marker position, plus a fixed default
 * location.
 */
package com.zenrara.location.presentation.data

import com.zenrara.location.domain.model.Location

data class MapState(
    val mapPosition: Location? = null,
    val mapZoomLevel: Float = 12f,
    val markerPosition: Location? = null,
) {
    companion object {
        /**
         * Created once in the companion object and shared by all callers.
         */
        val defaultLocation = Location(latitude = 24.774265, longitude = 46.738586)
    }
}
