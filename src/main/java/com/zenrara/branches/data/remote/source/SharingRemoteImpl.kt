/*
 * Posts a deep-link request to a configured service and delivers the decoded reply as a
 * single-value Flow. One HTTP client is built when the class is created, using debug, language and
 * interceptor flags read from a lazily created session. Each getShareUrl call then sends a JSON
 * POST through that client. A non-2xx reply or a transport failure ends the Flow with an exception
 * instead of emitting.
 */
package com.zenrara.branches.data.remote.source

import com.zenrara.branches.data.remote.SharingRemote
import com.zenrara.branches.data.remote.dto.generateDeepLink.request.GetDeepLinkRequestDto
import com.zenrara.branches.data.remote.dto.generateDeepLink.response.GetDeepLinkResponseDto
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.pikapp.BuildConfig
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SharingRemoteImpl : SharingRemote {
    /**
     * Although lazy, the client initializer below reads this during construction, so the session
     * is created as soon as the class is instantiated.
     */
    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    private val httpClient: AppHttpClient = AppHttpClient(
        config = HttpConfig().apply {
            // Full HTTP logging is enabled only when the session reports debug mode.
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG

            // The deep-link service is reached through a setting (BuildConfig.DEEP_LINK_URL).
            baseUrl = BuildConfig.DEEP_LINK_URL
            // The language value is read once at construction, so a later language change in the
            // session does not reach this header.
            headers = mapOf(
                "accept-language" to session.appLanguage,
            )

            // Each timeout is 60 * 1000 = 60000 ms, one minute.
            requestTimeoutMillis = 60 * 1000L
            connectTimeoutMillis = 60 * 1000L
            socketTimeoutMillis = 60 * 1000L

            authConfig = AuthConfig().apply {
                readAccessToken = {
                    "YOUR_ADJUST_READ_TOKEN"
                }
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )

    /**
     * The Flow is cold: the request runs on every collection and either emits exactly one response
     * or throws.
     */
    override suspend fun getShareUrl(request: GetDeepLinkRequestDto): Flow<GetDeepLinkResponseDto> = flow {
        val headers = emptyMap<String, Any?>()
        // Failures of the request are turned into an error result and rethrown below
        val result = runCatching {
            val response = HttpStatement(
                HttpRequestBuilder().apply {
                    url(httpClient.baseUrl + "/engage/deep-links")
                    contentType(ContentType.Application.Json)
                    for ((key, value) in headers) {
                        header(key, value)
                    }
                    setBody<Any>(request)
                    method = HttpMethod.Post
                },
                httpClient.client
            ).execute()
            // Any 2xx status counts as success. Any other status turns its code and raw body text
            // into a NetworkException, which runCatching converts into an error result.
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<GetDeepLinkResponseDto>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        // A success emits the decoded DTO, while an error rethrows the captured throwable to the
        // collector.
        when (result) {
            is ResponseResult.Success -> emit(result.data)
            is ResponseResult.Error -> throw result.error
        }
    }
}
