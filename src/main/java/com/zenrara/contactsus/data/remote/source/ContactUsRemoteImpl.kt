/*
 * Fetches contact-us data over HTTP with a client configured once, at construction, from values
 * held in the session. The init block builds that client: logging follows the debug flag, requests
 * carry language and tenant headers, cache entries are kept as JSON strings in LocalStorage, and
 * tokens are read from and written to the session. getContactUs returns a cold Flow that sends a
 * GET request with an appType query parameter only when collected. It emits the decoded DTO on
 * success and rethrows any failure to the collector.
 */
package com.zenrara.contactsus.data.remote.source

import com.zenrara.contactsus.data.remote.ContactUsRemote
import com.zenrara.contactsus.data.remote.dto.getContactUs.GetContactUsDto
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
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import com.pridarex.kmmcommons.utils.getJson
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
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class ContactUsRemoteImpl : ContactUsRemote {
    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }
    private val localStorage: LocalStorage by lazy {
        LocalStorage
    }
    private val httpClient: AppHttpClient
    /**
     * Runs after the property initializers, so session and localStorage are available here; the
     * session must already hold its base URL, language and tenant, because they are copied into
     * the config only at this point.
     */
    init {
        val config = HttpConfig()
        config.httpLogLevel =
            if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
        config.loggerLevel = LoggerLevel.DEBUG
        config.baseUrl = session.baseUrl
        // Tenant is sent lowercased, so a stored value of "ABC" goes out as "abc".
        config.headers = mapOf("accept-language" to session.appLanguage,
            "tenant" to session.tenant.lowercase())
        config.requestTimeoutMillis = 60000
        config.connectTimeoutMillis = 60000
        config.socketTimeoutMillis = 60000
        //Cache plugin Config
        config.enableCaching = true
        val cachePluginConfiguration = CachePluginConfig()
        // Returns null when no string is stored under the key, or when the stored string fails to
        // decode; a decode failure is logged with the raw string and is not thrown.
        cachePluginConfiguration.findCacheEntry = {
            val dataString = localStorage.getString(it)
            dataString?.let {
                try {
                    getJson().decodeFromString<CacheEntry?>(dataString)
                } catch (e: Exception) {
                    error(dataString, "Failed to serialize object", e)
                    null
                }
            }
        }
        cachePluginConfiguration.storeCacheEntry = { key, value ->
            localStorage.putString(key, getJson().encodeToString(value))
        }
        // Deleting overwrites the key with an empty string instead of removing it from
        // LocalStorage.
        cachePluginConfiguration.deleteCacheEntry = { key ->
            localStorage.putString(key, "")
        }
        cachePluginConfiguration.maxAge = 360
        config.cachePluginConfig = cachePluginConfiguration
        val authConfig = AuthConfig()
        authConfig.storeAccessToken = { session.accessToken = it }
        authConfig.storeRefreshToken = { session.refreshToken = it }
        // A missing token is handed to the client as an empty string rather than null.
        authConfig.readAccessToken = { session.accessToken ?: "" }
        authConfig.readRefreshToken = { session.refreshToken ?: "" }
        authConfig.oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
        config.authConfig = authConfig
        config.enableHttpInterceptor = session.enableHttpInterceptor
        httpClient = AppHttpClient(config)
    }

    override suspend fun getContactUs(
        appType: Int
    ): Flow<GetContactUsDto> {
        val params = arrayOf(
            CallParam("appType",appType)
        )
        val headers = emptyMap<String, Any?>()
        // Nothing is sent until the flow is collected, and each collection performs a new request.
        return flow {
            val path = "/cms/contact-us"
            val result = runCatching {
                val builder = HttpRequestBuilder()
                builder.url(httpClient.baseUrl + path)
                for (param in params) {
                    builder.parameter(param.key, param.value)
                }
                for ((key, value) in headers) {
                    builder.header(key, value)
                }
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, httpClient.client).execute()
                if (response.status.isSuccess()) {
                    ResponseResult.success(
                        response.call.bodyNullable(typeInfo<GetContactUsDto>()) as GetContactUsDto
                    )
                } else {
                    // Thrown inside runCatching, so a non-2xx status is turned into an error
                    // result below, with its status code and body text kept in the exception.
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { e ->
                error(httpClient, "Error Calling network", e)
                // Failures from building the request, network errors, decoding and non-2xx
                // statuses are all logged and wrapped the same way.
                ResponseResult.error(e)
            }
            // A successful call emits exactly one value; an error is rethrown, so the collector
            // receives the exception instead of an emitted value.
            when (result) {
                is ResponseResult.Success -> {
                    emit(result.data)
                }
                is ResponseResult.Error -> throw result.error
            }

        }


    }

}
