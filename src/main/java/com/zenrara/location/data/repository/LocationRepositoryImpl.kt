/*
 * Exposes location data to the domain layer by wrapping flows from a local source and a remote
 * source in ResponseResource values. Each flow method collects its source flow, wraps items as
 * success results and turns upstream exceptions into error results. Geocoding results pass through
 * the mapper before being wrapped. The sources and the mapper are created lazily on first use.
 */
package com.zenrara.location.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.location.data.local.source.LocationSourceImpl
import com.zenrara.location.data.remote.source.LocationRemoteImpl
import com.zenrara.location.domain.mapper.GeocodedAddressMapper
import com.zenrara.location.domain.model.GeocodedAddress
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import com.zenrara.location.domain.repository.LocationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class LocationRepositoryImpl : LocationRepository {

    // Init

    private val source: LocationSourceImpl by lazy { LocationSourceImpl() }
    private val remote: LocationRemoteImpl by lazy { LocationRemoteImpl() }

    private val geocodedAddressMapper: GeocodedAddressMapper by lazy { GeocodedAddressMapper() }

    override suspend fun getCurrentLocation(): Flow<ResponseResource<Location>> = flow {
        // Items are passed on unchanged, so the local source already yields ResponseResource
        // values. The outer catch also turns exceptions from the collect step into an error.
        source.getCurrentLocation()
            .catch { emit(ResponseResource.error(it)) }
            .collect { emit(it) }
    }.catch { emit(ResponseResource.error(it)) }

    override suspend fun geocodeAddress(latitude: Double, longitude: Double): Flow<ResponseResource<GeocodedAddress>> = flow {
        // Errors carry only the text from userErrorMessage, while the local methods wrap the
        // throwable itself.
        remote.geocodeAddress(latitude, longitude)
            .catch { emit(ResponseResource.error(it.userErrorMessage())) }
            .collect { emit(ResponseResource.success(geocodedAddressMapper.mapToDomain(it))) }
    }

    override suspend fun getSavedLocation(): Flow<ResponseResource<SavedLocation>> = flow {
        source.getSavedLocation()
            .catch { emit(ResponseResource.error(it)) }
            .collect { emit(ResponseResource.success(it)) }
    }

    // Local updates

    override suspend fun setSavedLocation(savedLocation: SavedLocation): Flow<ResponseResource<Unit>> = flow {
        // A success carrying Unit is emitted for each item the source's write flow emits.
        source.setSavedLocation(savedLocation)
            .catch { emit(ResponseResource.error(it)) }
            .collect { emit(ResponseResource.success(Unit)) }
    }

    override fun clearSavedLocation() {
        source.clearSavedLocation()
    }

}
