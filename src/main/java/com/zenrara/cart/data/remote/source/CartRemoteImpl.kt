/*
 * Calls the cart and catalog HTTP endpoints through one AppHttpClient whose settings come from the
 * session. Each operation returns a cold Flow: on collection it sends one request, decodes a 2xx
 * body into a DTO and emits it once, or throws. A non-2xx status is thrown as a NetworkException
 * carrying the status code and body text. Any failure in sending, status checking or decoding is
 * caught, wrapped in ResponseResult.error and rethrown from the flow, so callers see errors only
 * as exceptions during collection.
 */
package com.zenrara.cart.data.remote.source

import com.zenrara.cart.data.remote.CartRemote
import com.zenrara.cart.data.remote.dto.addToCart.request.AddToCartRequestDto
import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.data.remote.dto.getProductsByIds.request.GetProductsByIdsRequestDto
import com.zenrara.cart.data.remote.dto.getProductsByIds.response.ProductResponseDto
import com.zenrara.cart.data.remote.dto.getTotalNumberOfCarts.response.GetTotalNumberOfCartsDto
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * One instance owns one configured client, and every method below sends its requests through it.
 */
class CartRemoteImpl : CartRemote {

    /**
     * Although lazy, this is created while the object is being constructed, because the httpClient
     * initializer reads session.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }

    /**
     * The base URL, language, tenant, log level and interceptor flag are copied once, at
     * construction. Later changes to them in the session do not reach this client. The token
     * lambdas below read the session on every call instead.
     */
    private val httpClient = AppHttpClient(
        HttpConfig().apply {
            // Request and response logging is full only when the session is in debug mode and off
            // otherwise.
            httpLogLevel = if (session.isDebug) {
                HttpLogLevel.ALL
            } else {
                HttpLogLevel.NONE
            }
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // Default headers for every request made by this client. The tenant is lowercased, so
            // a session tenant "ABC" is sent as "abc".
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase()
            )
            // 60000 ms is 60 seconds, and the same limit is used for the whole request, the
            // connect and socket inactivity.
            requestTimeoutMillis = 60000
            connectTimeoutMillis = 60000
            socketTimeoutMillis = 60000
            // New tokens are written into the session. When the session has no token, an empty
            // string is handed back instead of null.
            authConfig = AuthConfig().apply {
                storeAccessToken = { access -> session.accessToken = access }
                storeRefreshToken = { refresh -> session.refreshToken = refresh }
                readAccessToken = { session.accessToken ?: "" }
                readRefreshToken = { session.refreshToken ?: "" }
                // The OAuth settings are read from JSON by JsonAuthObjectMapper, once, when the
                // client is built.
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )


    /**
     * Nothing is sent until the flow is collected, and each collection sends a fresh request. For
     * page=2, latitude=null, longitude=3.5, the query is page=2&pageCount=5&longitude=3.5.
     */
    override suspend fun getAllCarts(
        latitude: Double?,
        longitude: Double?,
        page: Int,
    ): Flow<List<CartDetailsResponseDto>> =
        flow {
            // A null coordinate is left out. pageCount is fixed at 5 whatever page is asked for.
            val queryParameters = listOfNotNull(
                CallParam("page", page),
                CallParam("pageCount", 5),
                latitude?.let { CallParam("latitude", it) },
                longitude?.let { CallParam("longitude", it) }
            )
            // Empty, so the header loop below adds nothing beyond the client's default headers.
            val requestHeaders = mapOf<String, Any?>()
            // Network errors, the NetworkException thrown below and body-decoding errors all end
            // up in getOrElse.
            val result = runCatching {
                val response = httpClient.client.get(httpClient.baseUrl + "/mobile/carts") {
                    for (param in queryParameters) {
                        parameter(param.key, param.value)
                    }
                    for ((key, value) in requestHeaders) {
                        header(key, value)
                    }
                }
                // A status outside 200–299 is thrown rather than returned, so it takes the same
                // logging and wrapping path as a transport failure. For example, a 404 becomes
                // NetworkException(404, raw body).
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<List<CartDetailsResponseDto>>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // The error is logged before being wrapped, so each failed call leaves one log
                // entry.
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            // On success exactly one value is emitted and the flow completes. On error the
            // original throwable is rethrown to the collector.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

    /**
     * The id goes into the path, so cartId 42 requests /mobile/carts/42. The query array is empty,
     * so no parameters are added.
     */
    override suspend fun getCartDetails(cartId: Long): Flow<CartDetailsResponseDto> =
        flow {
            // No query parameters for this call, so the parameter loop adds nothing.
            val queryParameters = arrayOf<CallParam>()
            val requestHeaders = mapOf<String, Any?>()
            val result = runCatching {
                val response = httpClient.client.get(httpClient.baseUrl + "/mobile/carts/$cartId") {
                    for (param in queryParameters) {
                        parameter(param.key, param.value)
                    }
                    for ((key, value) in requestHeaders) {
                        header(key, value)
                    }
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<CartDetailsResponseDto>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

    /**
     * A 2xx response makes the flow emit a single Unit. Any other status fails the flow.
     */
    override suspend fun deleteCart(cartId: Long): Flow<Unit> =
        flow {
            val requestHeaders = mapOf<String, Any?>()
            val result = runCatching {
                val response = httpClient.client.delete(httpClient.baseUrl + "/mobile/carts/$cartId") {
                    for ((key, value) in requestHeaders) {
                        header(key, value)
                    }
                }
                when (response.status.isSuccess()) {
                    // The body is read as Unit, so no cart data comes back from a delete.
                    true -> ResponseResult.success(response.body<Unit>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

    /**
     * POSTs the request DTO as JSON to the same path that getAllCarts reads, and emits the cart
     * the server returns.
     */
    override suspend fun addToCart(addToCartRequestDto: AddToCartRequestDto): Flow<CartDetailsResponseDto> =
        flow {
            val requestHeaders = mapOf<String, Any?>()
            val result = runCatching {
                val response = httpClient.client.post(httpClient.baseUrl + "/mobile/carts") {
                    // The JSON content type is set before setBody, so the body is serialized as
                    // JSON.
                    contentType(ContentType.Application.Json)
                    for ((key, value) in requestHeaders) {
                        header(key, value)
                    }
                    setBody<Any>(addToCartRequestDto)
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<CartDetailsResponseDto>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Unlike the GET and DELETE calls, this failure is wrapped without being logged.
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

    /**
     * Deletes one item from one cart. cartId 7 and cartItemId 3 give /mobile/carts/7/items/3. The
     * emitted value is the cart returned after the removal.
     */
    override suspend fun removeFromCart(
        cartId: Long,
        cartItemId: Long,
    ): Flow<CartDetailsResponseDto> =
        flow {
            val requestHeaders = mapOf<String, Any?>()
            val result = runCatching {
                // The URL is built from both ids. Ids are Longs, so no escaping is needed.
                val response = httpClient.client.delete(
                    httpClient.baseUrl + "/mobile/carts/$cartId/items/$cartItemId"
                ) {
                    for ((key, value) in requestHeaders) {
                        header(key, value)
                    }
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<CartDetailsResponseDto>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

    /**
     * Calls /mobile/carts/count with only the optional coordinates. There are no paging
     * parameters, so with both coordinates null the query is empty.
     */
    override suspend fun getTotalNumberOfCarts(
        latitude: Double?,
        longitude: Double?,
    ): Flow<GetTotalNumberOfCartsDto> =
        flow {
            // A null latitude or longitude is left out of the query, as in getAllCarts.
            val queryParameters = listOfNotNull(
                latitude?.let { CallParam("latitude", it) },
                longitude?.let { CallParam("longitude", it) }
            )
            val requestHeaders = mapOf<String, Any?>()
            val result = runCatching {
                val response = httpClient.client.get(httpClient.baseUrl + "/mobile/carts/count") {
                    for (param in queryParameters) {
                        parameter(param.key, param.value)
                    }
                    for ((key, value) in requestHeaders) {
                        header(key, value)
                    }
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<GetTotalNumberOfCartsDto>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // A failed count is logged the same way as the other read calls.
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

    /**
     * Sends the ids DTO as a JSON POST to the catalog endpoint rather than a cart path, and emits
     * the decoded product list.
     */
    override suspend fun getProductsByIds(request: GetProductsByIdsRequestDto): Flow<List<ProductResponseDto>> =
        flow {
            val requestHeaders = mapOf<String, Any?>()
            val result = runCatching {
                val response = httpClient.client.post(httpClient.baseUrl + "/catalog/products/all/by-ids") {
                    contentType(ContentType.Application.Json)
                    for ((key, value) in requestHeaders) {
                        header(key, value)
                    }
                    // The request DTO is the whole body, and no query parameters are added.
                    setBody<Any>(request)
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<List<ProductResponseDto>>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // As in addToCart, this failure is wrapped without being logged, then rethrown
                // below.
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
}
