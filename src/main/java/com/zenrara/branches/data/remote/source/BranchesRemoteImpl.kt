/*
 * Serves the branch, product, digital-card and cart endpoints as cold flows over three HTTP
 * clients that differ in caching: one cached client, one with no caching configured, and one
 * cached client with a longer maxAge. Each method sends one GET or POST to a fixed path inside a
 * flow builder. It emits the decoded body once on success and throws the carried error on failure,
 * so the request runs only when the flow is collected and runs again on every new collection. All
 * clients share one session for base URL, headers and tokens, and the two cached clients keep
 * entries as JSON strings in the same LocalStorage.
 */
package com.zenrara.branches.data.remote.source

import com.zenrara.branches.data.remote.BranchesRemote
import com.zenrara.branches.data.remote.dto.addToCart.request.AddToCartRequestDto
import com.zenrara.branches.data.remote.dto.addToCart.response.CartDetailsResponseDto
import com.zenrara.branches.data.remote.dto.getBranch.response.GetBranchDetailsResponseDto
import com.zenrara.branches.data.remote.dto.getBranchProducts.response.BranchProductResponseDto
import com.zenrara.branches.data.remote.dto.getBranches.response.GetNearbyBranchesResponseDto
import com.zenrara.branches.data.remote.dto.getNumberOfCartItemsByBranchId.response.GetNumberOfCartItemsByBranchIdDto
import com.zenrara.branches.data.remote.dto.getProductsByIds.request.GetProductsByIdsRequestDto
import com.zenrara.branches.data.remote.dto.getProductsByIds.response.ProductResponseDto
import com.zenrara.branches.data.remote.dto.getTotalNumberOfCarts.response.GetTotalNumberOfCartsDto
import com.zenrara.branches.domain.model.GetBranchesRequest
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.localstorage.LocalStorage
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.CacheEntry
import com.pridarex.kmmcommons.network.CachePluginConfig
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.ResponseResult
import com.pridarex.kmmcommons.utils.json

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.encodeToString

class BranchesRemoteImpl : BranchesRemote {
    /**
     * The client properties below read this while the instance is being built. So constructing the
     * class reads base URL, language, tenant, debug and interceptor flags once, and later changes
     * to those session values do not reach existing clients.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }
    internal val localStorage: LocalStorage by lazy { LocalStorage }

    /**
     * Used by getBranchDetails, getAllBranchProducts, getProductDetails, both digital-card methods
     * and getBranches when forceRefresh is false.
     */
    internal val httpClient = AppHttpClient(
        HttpConfig().apply {
            // isDebug chooses between full HTTP logging and none, while loggerLevel stays DEBUG
            // either way.
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // The tenant is lowercased before sending, e.g. a tenant of "Demo" goes out as "demo".
            headers = mapOf(Pair("accept-language", session.appLanguage), Pair("tenant", session.tenant.lowercase()))
            // All three timeouts are 60000 ms, one minute each.
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            enableCaching = true
            cachePluginConfig = CachePluginConfig().apply {
                // Returns null when the key is absent or when the stored text fails to decode. The
                // failure is logged with the raw text and not rethrown, so a corrupt entry behaves
                // like a cache miss.
                findCacheEntry = { cacheKey ->
                    localStorage.getString(cacheKey)?.let { cached ->
                        try {
                            json.decodeFromString<CacheEntry?>(cached)
                        } catch (e: Exception) {
                            error(cached, "Failed to serialize object", e)
                            null
                        }
                    }
                }
                // Entries are stored as JSON text under the cache key, the same form
                // findCacheEntry decodes.
                storeCacheEntry = { cacheKey, cache ->
                    localStorage.putString(cacheKey, json.encodeToString<CacheEntry>(cache))
                }
                // Overwrites the key with an empty string instead of removing it from
                // LocalStorage.
                deleteCacheEntry = {
                    localStorage.putString(it, "")
                }
                // Shorter lifetime of the two cached clients; forceRefreshHttpClient uses 21600,
                // sixty times this value.
                maxAge = 360
            }

            authConfig = AuthConfig().apply {
                // Writes go straight to the session and reads happen on each call, so a token
                // stored by one client is what the other two read next. A missing token is passed
                // on as an empty string.
                storeAccessToken = { session.accessToken = it }
                storeRefreshToken = { session.refreshToken = it }
                readAccessToken = { session.accessToken ?: "" }
                readRefreshToken = { session.refreshToken ?: "" }
                // Each client builds its own auth object from JsonAuthObjectMapper when it is
                // constructed.
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )

    /**
     * No caching is configured here. Used by getProductsByIds, getNumberOfCartItemsByByBranchId,
     * addToCart and getTotalNumberOfCarts.
     */
    private val noCacheHttpClient = AppHttpClient(
        HttpConfig().apply {
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            headers = mapOf(Pair("accept-language", session.appLanguage), Pair("tenant", session.tenant.lowercase()))
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            authConfig = AuthConfig().apply {
                storeAccessToken = { session.accessToken = it }
                storeRefreshToken = { session.refreshToken = it }
                readAccessToken = { session.accessToken ?: "" }
                readRefreshToken = { session.refreshToken ?: "" }
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )

    /**
     * Same setup as httpClient except for maxAge 21600; only getBranches selects it, and only when
     * forceRefresh is true.
     */
    internal val forceRefreshHttpClient = AppHttpClient(
        HttpConfig().apply {
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            headers = mapOf(Pair("accept-language", session.appLanguage), Pair("tenant", session.tenant.lowercase()))
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            enableCaching = true
            cachePluginConfig = CachePluginConfig().apply {
                findCacheEntry = { cacheKey ->
                    localStorage.getString(cacheKey)?.let { cached ->
                        try {
                            json.decodeFromString<CacheEntry?>(cached)
                        } catch (e: Exception) {
                            error(cached, "Failed to serialize object", e)
                            null
                        }
                    }
                }
                storeCacheEntry = { cacheKey, cache ->
                    localStorage.putString(cacheKey, json.encodeToString<CacheEntry>(cache))
                }
                deleteCacheEntry = {
                    localStorage.putString(it, "")
                }
                maxAge = 21600
            }

            authConfig = AuthConfig().apply {
                storeAccessToken = { session.accessToken = it }
                storeRefreshToken = { session.refreshToken = it }
                readAccessToken = { session.accessToken ?: "" }
                readRefreshToken = { session.refreshToken ?: "" }
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )

    /**
     * Fetches page 1 with a page size of 3000. A null coordinate (no saved location) is left out.
     * clearCache maps straight to ignoreCache.
     */
    override suspend fun getBranchDetails(branchId: Long, latitude: Double?, longitude: Double?, clearCache: Boolean): Flow<GetBranchDetailsResponseDto> {
        return flow {
            // On Error the carried exception is thrown out of the flow, so collectors get a failed
            // collection rather than an emitted value; every method below follows this pattern.
            when (
                val result = httpClient.get<GetBranchDetailsResponseDto>(
                    "/mobile/branches/$branchId",
                    CallParam("page", 1),
                    CallParam("pageCount", 3000),
                    latitude?.let { CallParam("latitude", it) } ?: CallParam("", ""),
                    longitude?.let { CallParam("longitude", it) } ?: CallParam("", ""),
                    ignoreCache = clearCache
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Page size is fixed at 100 while the caller picks the page. No ignoreCache is passed, so
     * results follow httpClient's cache settings.
     */
    override suspend fun getAllBranchProducts(
        branchId: Long,
        categoryId: Long?,
        searchText: String?,
        storeId: Long?,
        page: Int,
    ): Flow<List<BranchProductResponseDto>> {
        return flow {
            when (
                val result = httpClient.get<List<BranchProductResponseDto>>(
                    "/catalog/menu/branches/$branchId/products",
                    CallParam("page", page),
                    CallParam("pageCount", 100),
                    if (categoryId != null) CallParam("industryId", categoryId) else CallParam("", ""),
                    if (searchText != null) CallParam("search", searchText) else CallParam("", ""),
                    if (storeId != null && searchText != null) CallParam("storeId", storeId) else CallParam("", ""),
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * clearCache becomes ignoreCache as in getBranchDetails, and productId is placed in the path
     * unchanged.
     */
    override suspend fun getProductDetails(branchId: Long, productId: String, clearCache: Boolean): Flow<BranchProductResponseDto> {
        return flow {
            when (
                val result = httpClient.get<BranchProductResponseDto>(
                    "/mobile/branches/$branchId/products/$productId",
                    ignoreCache = clearCache
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * The request object is the POST body, and forceRefresh only chooses the client: true routes
     * to forceRefreshHttpClient, false to httpClient.
     */
    override suspend fun getBranches(request: GetBranchesRequest, forceRefresh: Boolean): Flow<List<GetNearbyBranchesResponseDto>> {
        return flow {
            when (
                val result = (if (forceRefresh) forceRefreshHttpClient else httpClient)
                    .post<List<GetNearbyBranchesResponseDto>>(
                        "/mobile/branches",
                        request,
                    )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Goes through the client with no caching configured, posting the id list as the body on each
     * collection.
     */
    override suspend fun getProductsByIds(request: GetProductsByIdsRequestDto): Flow<List<ProductResponseDto>> {
        return flow {
            when (
                val result = noCacheHttpClient.post<List<ProductResponseDto>>(
                    "/catalog/products/all/by-ids",
                    request
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * branchId goes into the path, and no query parameters are sent.
     */
    override suspend fun getNumberOfCartItemsByByBranchId(branchId: Long): Flow<GetNumberOfCartItemsByBranchIdDto> {
        return flow {
            when (
                val result = noCacheHttpClient.get<GetNumberOfCartItemsByBranchIdDto>(
                    "/carts/branches/$branchId",
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Posts the DTO as the body and emits the cart details from the response.
     */
    override suspend fun addToCart(addToCartRequestDto: AddToCartRequestDto): Flow<CartDetailsResponseDto> {
        return flow {
            when (
                val result = noCacheHttpClient.post<CartDetailsResponseDto>(
                    "/mobile/carts",
                    addToCartRequestDto,
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Null coordinates are left out, as in getBranchDetails.
     */
    override suspend fun getTotalNumberOfCarts(latitude: Double?, longitude: Double?): Flow<GetTotalNumberOfCartsDto> {
        // Sends the same optional coordinate pair as getBranchDetails, but through
        // noCacheHttpClient instead of httpClient.
        return flow {
            when (
                val result = noCacheHttpClient.get<GetTotalNumberOfCartsDto>(
                    "/mobile/carts/count",
                    latitude?.let { CallParam("latitude", it) } ?: CallParam("", ""),
                    longitude?.let { CallParam("longitude", it) } ?: CallParam("", ""),
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Takes no parameters and passes no ignoreCache, so callers of this method cannot ask it to
     * bypass httpClient's cache.
     */
    override suspend fun getDigitalCards(): Flow<List<BranchProductResponseDto>> {
        return flow {
            when (
                val result = httpClient.get<List<BranchProductResponseDto>>(
                    "/mobile/digital-cards/products",
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * productId is placed in the path as given; like getDigitalCards it uses httpClient with no
     * cache override.
     */
    override suspend fun getDigitalCardDetails(productId: String): Flow<BranchProductResponseDto> {
        return flow {
            when (
                val result = httpClient.get<BranchProductResponseDto>(
                    "/mobile/digital-cards/products/$productId",
                )
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }
}
