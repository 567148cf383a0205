/*
 * Turns remote industry, sub-industry, grouped-industry and nearby-product streams into domain
 * lists, each wrapped in a ResponseResource success or error. Every public method builds a cold
 * flow that collects a remote flow, maps each response element through its mapper, and emits a
 * remote failure as an error with a user-facing message instead of throwing. Filtered products
 * first resolve a location, saved before current, and only query the remote once that succeeds.
 * The remote, the mappers and the location repository are created on first use and then reused for
 * the repository's lifetime.
 */
package com.zenrara.industries.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.industries.data.remote.source.IndustriesRemoteImpl
import com.zenrara.industries.domain.mapper.GroupedIndustriesMapper
import com.zenrara.industries.domain.mapper.IndustriesMapper
import com.zenrara.industries.domain.mapper.NearestProductsMapper
import com.zenrara.industries.domain.mapper.SubIndustriesMapper
import com.zenrara.industries.domain.model.GroupedIndustriesItem
import com.zenrara.industries.domain.model.IndustryDetailsItem
import com.zenrara.industries.domain.model.NearestProductDetailsItem
import com.zenrara.industries.domain.model.SubIndustriesDetailsItem
import com.zenrara.industries.domain.repository.IndustriesRepository
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

class IndustriesRepositoryImpl : IndustriesRepository {
    /**
     * Created once, on first access from any method, and shared by all the remote calls below.
     */
    private val remote by lazy { IndustriesRemoteImpl() }

    private val industriesMapper by lazy { IndustriesMapper() }
    private val subIndustriesMapper by lazy { SubIndustriesMapper() }
    private val nearestProductsMapper by lazy { NearestProductsMapper() }
    private val groupedIndustriesMapper by lazy { GroupedIndustriesMapper() }

    private val locationRepository by lazy { LocationRepositoryImpl() }
    override suspend fun getIndustries(): Flow<ResponseResource<List<IndustryDetailsItem>>> = flow {
        // Nothing runs until the returned flow is collected, and each new collection repeats the
        // remote call. The catch only intercepts exceptions thrown upstream by the remote flow, so
        // an exception inside the mapper in collect reaches the caller instead of becoming an
        // error result.
        remote.getIndustries()
            .catch { error -> emit(ResponseResource.error(error.userErrorMessage())) }
            .collect { response ->
                emit(
                    ResponseResource.success(
                        response.map { industriesMapper.mapToDomain(it) })
                )
            }
    }

    override suspend fun getSubIndustries(
        industryId: Long,
        page: Int,
        pageCount: Int
    ): Flow<ResponseResource<List<SubIndustriesDetailsItem>>> = flow {
        // The page and pageCount values are passed to the remote unchanged, so this method adds no
        // paging rules of its own.
        remote.getSubIndustries(industryId, page, pageCount)
            .catch { error -> emit(ResponseResource.error(error.userErrorMessage())) }
            .collect { response ->
                emit(
                    ResponseResource.success(
                        response.map { subIndustriesMapper.mapToDomain(it) })
                )
            }
    }

    override suspend fun getNearestProduct(
        latitude: Double?, longitude: Double?, industryId: Long, page: Int, pageCount: Int
    ): Flow<ResponseResource<List<NearestProductDetailsItem>>> = flow {
        // A nullable latitude or longitude is forwarded as given, unlike getFilteredProducts,
        // which always supplies both from a resolved location.
        remote.getNearestProduct(latitude, longitude, industryId, page, pageCount)
            .catch { error ->
                emit(ResponseResource.error(error.userErrorMessage()))
            }
            .collect { response ->
                emit(
                    ResponseResource.success(
                        response.map { nearestProductsMapper.mapToDomain(it) })
                )
            }
    }

    override suspend fun getGroupedIndustries(): Flow<ResponseResource<List<GroupedIndustriesItem>>> =
        flow {
            remote.getGroupedIndustries()
                .catch { error -> emit(ResponseResource.error(error.userErrorMessage())) }
                .collect { response ->
                    emit(
                        ResponseResource.success(
                            response.map { groupedIndustriesMapper.mapToDomain(it) })
                    )
                }
        }

    // Loads the first page (up to 100) of products near the resolved location.
    override suspend fun getFilteredProducts(industryId: Long): Flow<ResponseResource<List<NearestProductDetailsItem>>> =
        flow {
            // The location is resolved when the flow is collected, before any product request. On
            // a location error the flow emits that single error and ends without calling the
            // remote.
            when (val locationResult = getLocation()) {
                is ResponseResource.Error -> {
                    emit(ResponseResource.error(locationResult.error))
                }

                is ResponseResource.Success -> {
                    // The page is fixed at 1 and the count at 100, so products beyond the first
                    // 100 are never returned, for example when 250 match.
                    remote.getNearestProduct(
                        locationResult.data.latitude,
                        locationResult.data.longitude,
                        industryId,
                        1,
                        100
                    )
                        .catch { error -> emit(ResponseResource.error(error.userErrorMessage())) }
                        .collect { response ->
                            emit(
                                ResponseResource.success(
                                    response.map { product ->
                                        nearestProductsMapper.mapToDomain(
                                            product,
                                        )
                                    }
                                )
                            )
                        }
                }
            }
        }

    // Prefers the saved location and falls back to the current device location.
    private suspend fun getLocation(): ResponseResource<Location> {
        val savedLocationFlow = locationRepository.getSavedLocation()
        // firstOrNull takes only the first emitted value and then stops collecting. An empty flow
        // yields null, which is not a Success, so the code moves on to the current location.
        val savedLocationResult = savedLocationFlow.firstOrNull()

        return if (savedLocationResult is ResponseResource.Success) {
            // The saved result wraps its coordinates in a nested location, which is unwrapped here
            // so both branches return a plain Location.
            ResponseResource.success(savedLocationResult.data.location)
        } else {
            val currentLocationFlow = locationRepository.getCurrentLocation()
            // The same first-value rule applies here: only the first emission of the
            // current-location flow is used.
            val currentLocationResult = currentLocationFlow.firstOrNull()

            if (currentLocationResult is ResponseResource.Success) {
                ResponseResource.success(currentLocationResult.data)
            } else {
                // The location repository's error text is forwarded as is and is not passed
                // through userErrorMessage like the remote errors are.
                ResponseResource.error((currentLocationResult as ResponseResource.Error).error)
            }
        }
    }
}
