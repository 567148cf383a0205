/*
 * Contract for fetching the device location and for storing, reading and clearing one saved
 * location.
 */
package com.zenrara.location.data.local

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import kotlinx.coroutines.flow.Flow

interface LocationSource {
    suspend fun getCurrentLocation(): Flow<ResponseResource<Location>>

    suspend fun getSavedLocation(): Flow<SavedLocation>

    suspend fun setSavedLocation(savedLocation: SavedLocation): Flow<Unit>

    /**
     * Unlike the other members, this is not suspend and returns no flow.
     */
    fun clearSavedLocation()
}
