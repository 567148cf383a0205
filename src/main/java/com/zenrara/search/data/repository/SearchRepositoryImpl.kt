/*
 * Runs product, branch, trending-store and autocomplete searches through the remote source and
 * wraps each result in ResponseResource, turning DTOs into domain models. Every search except
 * autocomplete first calls getLocation. That method tries the saved location first and falls back
 * to the current device location. If no location can be had, the flow emits a single error and
 * ends. Otherwise the remote flow is collected, and each emission is mapped and emitted as
 * success; an exception from the remote flow becomes an error carrying its userErrorMessage. The
 * remote source, mappers and location repository are each built lazily on first use.
 */
package com.zenrara.search.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.search.common.SearchConstants
import com.zenrara.search.data.remote.dto.searchProducts.request.SearchProductsRequestDto
import com.zenrara.search.data.remote.dto.trendingStores.request.GetTrendingStoresRequest
import com.zenrara.search.data.remote.source.SearchRemoteImpl
import com.zenrara.search.domain.mapper.BranchMapper
import com.zenrara.search.domain.mapper.SearchProductMapper
import com.zenrara.search.domain.mapper.TrendingStoreMapper
import com.zenrara.search.domain.model.Branch
import com.zenrara.search.domain.model.SearchForBranchesRequest
import com.zenrara.search.domain.model.SearchProductDetailsItem
import com.zenrara.search.domain.model.TrendingStore
import com.zenrara.search.domain.repository.SearchRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

class SearchRepositoryImpl : SearchRepository {
    /**
     * Built lazily, so a SearchRemoteImpl instance exists only once a search method actually
     * reaches it.
     */
    private val remote by lazy { SearchRemoteImpl() }
    private val productMapper by lazy { SearchProductMapper() }
    private val branchMapper by lazy { BranchMapper() }
    private val trendingStoreMapper by lazy { TrendingStoreMapper() }

    private val locationRepository by lazy { LocationRepositoryImpl() }

    override suspend fun searchForProducts(query: String): Flow<ResponseResource<List<SearchProductDetailsItem>>> =
        flow {
            // location
            when (val result = getLocation()) {
                is ResponseResource.Error -> {
                    emit(ResponseResource.error(result.error))
                    // Ends the flow builder right away, so no remote request is sent without
                    // coordinates, and the collector sees just this one error.
                    return@flow
                }

                is ResponseResource.Success -> {
                    val location = result.data

                    // The catch sits before collect, so it handles only exceptions thrown by the
                    // remote flow. An exception from productMapper inside collect is not turned
                    // into an error here.
                    remote.searchForProducts(
                        SearchProductsRequestDto(
                            searchKeyWord = query,
                            latitude = location.latitude,
                            longitude = location.longitude,
                            radius = SearchConstants.SEARCH_RADIUS
                        )
                    ).catch { e ->
                        emit(ResponseResource.error(e.userErrorMessage()))
                    }.collect { products ->
                        emit(ResponseResource.success(products.map { productMapper.mapToDomain(it) }))
                    }
                }
            }
        }

    override suspend fun searchForBranches(
        query: String,
        page: Int
    ): Flow<ResponseResource<PaginationResponse<Branch>>> = flow {

        // location
        when (val result = getLocation()) {
            is ResponseResource.Error -> {
                emit(ResponseResource.error(result.error))
                return@flow
            }

            is ResponseResource.Success -> {
                val location = result.data

                // canLoadMore is true whenever the returned list holds at least 100 branches. For
                // example, 100 results give true and 37 give false. A caller therefore requests
                // the next page only after a batch of 100 or more.
                remote.searchForBranches(
                    SearchForBranchesRequest(
                        longitude = location.longitude,
                        latitude = location.latitude,
                        searchText = query,
                        page = page
                    )
                ).catch { e ->
                    emit(ResponseResource.error(e.userErrorMessage()))
                }.collect { branches ->
                    emit(
                        ResponseResource.success(
                            PaginationResponse(
                                data = branches.map { branchMapper.mapToDomain(it) },
                                canLoadMore = branches.size >= 100
                            )
                        )
                    )
                }
            }
        }
    }

    override suspend fun getTrendingStores(): Flow<ResponseResource<List<TrendingStore>>> = flow {
        // location
        when (val result = getLocation()) {
            is ResponseResource.Error -> {
                // Same early exit as the other location-aware searches: a location failure ends
                // the flow before getTrendingStores is called.
                emit(ResponseResource.error(result.error))
                return@flow
            }

            is ResponseResource.Success -> {
                val location = result.data

                remote.getTrendingStores(
                    GetTrendingStoresRequest(
                        longitude = location.longitude,
                        latitude = location.latitude,
                    )
                ).catch { e ->
                    emit(ResponseResource.error(e.userErrorMessage()))
                }.collect { stores ->
                    emit(ResponseResource.success(stores.map { trendingStoreMapper.mapToDomain(it) }))
                }
            }
        }
    }

    /**
     * Needs no location. The query goes straight to the remote source, and the suggestion strings
     * pass through without a mapper.
     */
    override suspend fun autoComplete(query: String): Flow<ResponseResource<List<String>>> = flow {
        remote.autoComplete(query).catch { e ->
            emit(ResponseResource.error(e.userErrorMessage()))
        }.collect { suggestions ->
            emit(ResponseResource.success(suggestions))
        }
    }

    /**
     * Each firstOrNull reads only the first emission of a location flow and then stops collecting,
     * so this returns after at most one value from each source.
     */
    private suspend fun getLocation(): ResponseResource<Location> {
        when (val locationResult = locationRepository.getSavedLocation().firstOrNull()){
            is ResponseResource.Success -> {
                // The saved result's data wraps the Location in a location property, which is
                // unwrapped here so both branches return a plain Location.
                return ResponseResource.success(locationResult.data.location)
            }

            else -> {}
        }
        // Reached when the saved flow's first value is not a Success, or when that flow emits
        // nothing at all.
        when(val locationResult = locationRepository.getCurrentLocation().firstOrNull()){
            is ResponseResource.Success -> {
                return ResponseResource.success(locationResult.data)
            }

            else -> {
                // Any first value that is not a Success is cast to Error, and its error becomes
                // the result that the search methods emit.
                return ResponseResource.error((locationResult as ResponseResource.Error<Location>).error)
            }
        }
    }
}
