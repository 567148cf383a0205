/*
 * Reverse-geocodes a coordinate pair over HTTP and exposes the parsed response as a flow. One
 * client is built when the class is constructed. It takes its base URL from build config, and its
 * logging and interceptor settings from the session. Its response cache keeps serialized entries
 * as strings in local storage. Each collection of the returned flow builds a GET request with the
 * session's key and language, runs it, and then either emits the decoded body or throws.
 */
package com.zenrara.location.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.localstorage.LocalStorage
import com.zenrara.pikapp.BuildConfig
import com.zenrara.location.data.remote.LocationRemote
import com.zenrara.location.data.remote.dto.geocodeAddress.GeocodeAddressResponseDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.CacheEntry
import com.pridarex.kmmcommons.network.CachePluginConfig
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import com.pridarex.kmmcommons.utils.json
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.nullable

class LocationRemoteImpl : LocationRemote {

    private val localStorage by lazy { LocalStorage }
    private val session by lazy { SessionLocalImpl() }

    private val googleGeocoderHttpClient = AppHttpClient(
        HttpConfig().apply {
            // The session is read here during construction, so both lazy delegates resolve as soon
            // as the object is created.
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = BuildConfig.GEOCODER_URL
            requestTimeoutMillis = 60_000
            connectTimeoutMillis = 60_000
            socketTimeoutMillis = 60_000
            enableCaching = true
            cachePluginConfig = CachePluginConfig().apply {
                findCacheEntry = { key ->
                    localStorage.getString(key)?.let { data ->
                        try {
                            // A stored value that fails to decode is logged and reported as a
                            // cache miss by returning null.
                            json.decodeFromString(CacheEntry.serializer().nullable, data)
                        } catch (e: Exception) {
                            data.error("Failed to serialize object", e)
                            null
                        }
                    }
                }

                storeCacheEntry = { key, value ->
                    localStorage.putString(key, json.encodeToString(CacheEntry.serializer(), value))
                }

                // Deletion overwrites the entry under the same key instead of removing the key.
                deleteCacheEntry = { key ->
                    localStorage.putString(key, "")
                }

                maxAge = 360
                forceCache = true
            }

            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )

    override suspend fun geocodeAddress(
        latitude: Double,
        longitude: Double
    ): Flow<GeocodeAddressResponseDto> {

        // The flow is cold, so each collection sends a new request.
        return flow {
            val client = googleGeocoderHttpClient
            // The coordinates become one comma-joined parameter: latitude 1.5 and longitude 2.0
            // give "1.5,2.0".
            val params = arrayOf(
                CallParam("latlng", "$latitude,$longitude"),
                CallParam(
                    "key",
                    session.googleApiKey
                ),
                CallParam("language", session.appLanguage)
            )
            // This map is empty, so the header loop below adds nothing.
            val headers = emptyMap<String, Any?>()

            val result: ResponseResult<GeocodeAddressResponseDto> = runCatching {
                val builder = HttpRequestBuilder().apply {
                    // The path is appended to the configured base URL by plain string
                    // concatenation.
                    url(client.baseUrl + "/geocode/json")
                    params.forEach { param -> parameter(param.key, param.value) }
                    headers.forEach { (name, value) -> header(name, value) }
                    method = HttpMethod.Get
                }
                val response = HttpStatement(builder, client.client).execute()
                when (response.status.isSuccess()) {
                    // A null body fails this cast. runCatching catches that failure, so it ends as
                    // an error result rather than a success.
                    true -> ResponseResult.success(
                        response.call.bodyNullable(typeInfo<GeocodeAddressResponseDto>()) as GeocodeAddressResponseDto
                    )
                    // Non-2xx responses carry their status code and body text into the exception,
                    // which getOrElse logs and wraps.
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { e ->
                client.error("Error Calling network", e)
                ResponseResult.error(e)
            }

            // On success exactly one value is emitted. On failure the original exception reaches
            // the collector.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

}
