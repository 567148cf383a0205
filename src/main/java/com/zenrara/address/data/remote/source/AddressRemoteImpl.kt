/*
 * Sends address create, update, fetch, list and delete requests to the "/users/addresses" REST
 * endpoints and returns each result as a cold Flow. One AppHttpClient is built when the class is
 * constructed, using session settings: base URL, language and tenant headers, timeouts, and token
 * callbacks that keep the access and refresh tokens in the session. Each method builds a request,
 * runs it, and wraps the outcome in a ResponseResult. It then either emits the decoded body once
 * or rethrows the error to the collector. Nothing is sent until the flow is collected, and each
 * collection sends a new request.
 */
package com.zenrara.address.data.remote.source

import com.zenrara.address.data.remote.AddressRemote
import com.zenrara.address.data.remote.dto.createAddress.request.CreateAddressRequestDto
import com.zenrara.address.data.remote.dto.createAddress.response.CreateAddressResponseDto
import com.zenrara.address.data.remote.dto.getAddress.AddressDetailsResponseDto
import com.zenrara.address.data.remote.dto.updateAddress.request.UpdateAddressRequestDto
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.client.call.body
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddressRemoteImpl : AddressRemote {
    /**
     * Although it is lazy, the session is read during construction because the httpClient
     * initializer below uses it.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }
    private val httpClient: AppHttpClient = AppHttpClient(
        HttpConfig().apply {
            // When the session is in debug mode, full HTTP traffic logging is turned on; otherwise
            // HTTP logging is off.
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            // The base URL and headers are read once here, so later changes to the session's
            // language or tenant do not reach this instance. The tenant is lowercased, so "ABC" is
            // sent as "abc".
            baseUrl = session.baseUrl
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase()
            )
            // Request, connect and socket timeouts are each 60 seconds.
            requestTimeoutMillis = 60_000L
            connectTimeoutMillis = 60_000L
            socketTimeoutMillis = 60_000L
            authConfig = AuthConfig().apply {
                // These callbacks let the client save refreshed tokens into the session and read
                // them back. The read callbacks return an empty string when the session holds no
                // token.
                storeAccessToken = {
                    session.accessToken = it
                }
                storeRefreshToken = {
                    session.refreshToken = it
                }
                readAccessToken = {
                    session.accessToken.orEmpty()
                }
                readRefreshToken = {
                    session.refreshToken.orEmpty()
                }
                // The OAuth settings come from JsonAuthObjectMapper rather than from the session.
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }

            // The session flag decides whether the client's HTTP interceptor is enabled.
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )

    override suspend fun createAddress(request: CreateAddressRequestDto): Flow<CreateAddressResponseDto> {
        return flow {
            // runCatching turns every failure into ResponseResult.error, including the
            // NetworkException thrown below for a non-2xx status, so the when block has one path
            // for errors.
            val result = runCatching {
                val builder = HttpRequestBuilder().apply {
                    // The path is appended directly to the client's base URL.
                    url(httpClient.baseUrl + "/users/addresses")
                    contentType(ContentType.Application.Json)
                    setBody<Any>(request)
                    method = HttpMethod.Post
                }
                val response = HttpStatement(builder, httpClient.client).execute()
                // isSuccess covers the 2xx range. For example, a 404 becomes NetworkException(404,
                // response body text).
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<CreateAddressResponseDto>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }

            // On success the flow emits exactly once and completes. On error the original
            // throwable is rethrown, so a collector's catch operator receives it unchanged.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Sends a PUT request with the JSON body to the address's own path.
     */
    override suspend fun updateAddress(
        addressId: String,
        request: UpdateAddressRequestDto
    ): Flow<Unit> {
        return flow {
            val result = runCatching {
                val builder = HttpRequestBuilder().apply {
                    // addressId is placed into the path exactly as given.
                    url(httpClient.baseUrl + "/users/addresses/" + addressId)
                    contentType(ContentType.Application.Json)
                    setBody<Any>(request)
                    method = HttpMethod.Put
                }
                val response = HttpStatement(builder, httpClient.client).execute()
                if (response.status.isSuccess()) {
                    // A successful update only signals completion, so the body is read as Unit and
                    // Unit is emitted.
                    ResponseResult.success(response.body<Unit>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }

            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Fetches a single address with a GET request to its path.
     */
    override suspend fun getUserAddress(addressId: String): Flow<AddressDetailsResponseDto> {
        return flow {
            val result = runCatching {
                val builder = HttpRequestBuilder().apply {
                    url(httpClient.baseUrl + "/users/addresses/" + addressId)
                    method = HttpMethod.Get
                }
                val response = HttpStatement(builder, httpClient.client).execute()
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<AddressDetailsResponseDto>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Unlike create and update, this method logs the failure through the client before
                // wrapping it.
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }

            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Fetches all of the user's addresses from the collection path.
     */
    override suspend fun getAddressList(): Flow<List<AddressDetailsResponseDto>> {
        return flow {
            val result = runCatching {
                val builder = HttpRequestBuilder().apply {
                    url(httpClient.baseUrl + "/users/addresses")
                    method = HttpMethod.Get
                }
                val response = HttpStatement(builder, httpClient.client).execute()
                if (response.status.isSuccess()) {
                    // The response is decoded as a JSON array. An empty array emits an empty list
                    // rather than an error.
                    ResponseResult.success(response.body<List<AddressDetailsResponseDto>>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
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
    }

    /**
     * Sends a DELETE request to the address path and emits Unit once on any 2xx status.
     */
    override suspend fun deleteUserAddress(addressId: String): Flow<Unit> {
        return flow {
            val result = runCatching {
                val builder = HttpRequestBuilder().apply {
                    url(httpClient.baseUrl + "/users/addresses/" + addressId)
                    method = HttpMethod.Delete
                }
                val response = HttpStatement(builder, httpClient.client).execute()
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<Unit>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Failures are logged first, then rethrown to the collector through the when
                // block.
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }

            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

}
