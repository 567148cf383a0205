/*
 * Defines the contract for reading the device location, reverse-geocoding coordinates and storing
 * or clearing one saved location, with results delivered as flows of ResponseResource.
 */
package com.zenrara.location.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.domain.model.GeocodedAddress
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import kotlinx.coroutines.flow.Flow

interface LocationRepository {
    suspend fun getCurrentLocation(): Flow<ResponseResource<Location>>
    suspend fun geocodeAddress(latitude: Double, longitude: Double): Flow<ResponseResource<GeocodedAddress>>
    suspend fun setSavedLocation(savedLocation: SavedLocation): Flow<ResponseResource<Unit>>
    suspend fun getSavedLocation(): Flow<ResponseResource<SavedLocation>>
    /**
     * Unlike the other members, clearing is neither suspending nor flow-based, so callers get no
     * result to observe.
     */
    fun clearSavedLocation()
}
