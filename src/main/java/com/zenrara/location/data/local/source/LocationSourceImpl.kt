package com.zenrara.location.data.local.source

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.local.LocationSource
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.getJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Implementation of [LocationSource] that handles location operations on Android platform.
 * Provides methods for getting current location and managing saved locations.
 */
class LocationSourceImpl : LocationSource {

    /**
     * Get the current device location.
     *
     * @return Flow of ResponseResource containing Location if successful or error information if not
     */
    override suspend fun getCurrentLocation(): Flow<ResponseResource<Location>> =
        flow {
            // LocationManager is queried only when this flow is collected, and each of its results
            // is passed on unchanged.
            LocationManager.getCurrentLocation().collect {
                emit(it)
            }
        }

    private val localStorage by lazy { LocalStorage }

    /**
     * Retrieve the previously saved location from local storage.
     *
     * @return Flow of SavedLocation containing the saved location data
     * @throws Exception if no location is saved
     */
    override suspend fun getSavedLocation(): Flow<SavedLocation> = flow {
        val response =
            localStorage.getString("home_current_location")

        var location: SavedLocation? = null

        if (response != null) {
            try {
                val json = getJson()
                val cards = json.decodeFromString<SavedLocation>(response)
                location = cards
            } catch (e: Exception) {
                // A decoding failure is only logged, so it ends in the same "no location saved"
                // error below.
                response.error("Failed to serialize object", e)
            }
        }
        // A missing key and an undecodable value give the same exception, thrown to the collector.
        location?.let { emit(it) } ?: throw Exception("No default location saved yet")
    }

    override suspend fun setSavedLocation(savedLocation: SavedLocation): Flow<Unit> = flow {
        val json = getJson()
        val stringifyData = json.encodeToString(savedLocation)
        // This key must match the one in getSavedLocation and clearSavedLocation.
        localStorage.putString("home_current_location", stringifyData)
        emit(Unit)
    }

    override fun clearSavedLocation() {
        // This runs at once, whereas setSavedLocation writes only when its flow is collected.
        localStorage.putString("home_current_location", null)
    }
}
