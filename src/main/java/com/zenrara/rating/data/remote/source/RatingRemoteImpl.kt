/*
 * Asks a backend whether the user should be prompted to rate the app and submits a rating,
 * exposing each answer as a cold Flow that sends its request only when collected. One
 * AppHttpClient per instance is configured from the session (base URL, language, tenant, debug and
 * interceptor flags) and reads and writes tokens back into that session. Each call builds a Ktor
 * request and turns a 2xx response into its typed body and any other status into a
 * NetworkException. Every failure is wrapped in ResponseResult.error and then rethrown, so a
 * collector sees either one value or an exception.
 */
package com.zenrara.rating.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.rating.data.remote.RatingRemote
import com.zenrara.rating.data.remote.dto.shouldUserRate.response.ShouldUserRateResponseDto
import com.zenrara.rating.data.remote.dto.submitRating.request.SubmitRatingRequestDto
import com.zenrara.rating.data.remote.dto.submitRating.response.SubmitRatingResponseDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RatingRemoteImpl : RatingRemote {

    /**
     * Although lazy, it is first touched while httpClient is initialised, so it is created
     * together with the instance.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }

    private val httpClient: AppHttpClient = run {
        val config = HttpConfig().apply {
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // These header values are read once, so later session changes to language or tenant do
            // not reach this client.
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase()
            )
            // 60000 ms is 60 seconds, applied alike to the request, connect and socket timeouts.
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            authConfig = AuthConfig().apply {
                // The token callbacks make the session the only token store, so refreshed tokens
                // persist beyond this client.
                storeAccessToken = {
                    session.accessToken = it
                }
                storeRefreshToken = {
                    session.refreshToken = it
                }
                // A missing token is passed on as an empty string, not null.
                readAccessToken = { session.accessToken.orEmpty() }
                readRefreshToken = { session.refreshToken.orEmpty() }

                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
        AppHttpClient(config)
    }

    override suspend fun shouldUserRate(): Flow<ShouldUserRateResponseDto> {
        return flow {
            val client = httpClient
            // Both collections are empty, so the loops below add no query parameters or extra
            // headers.
            val params = arrayOf<CallParam>()
            val headers = emptyMap<String, Any?>()
            val result: ResponseResult<ShouldUserRateResponseDto> = runCatching {
                val builder = HttpRequestBuilder().apply {
                    url(client.baseUrl + "/mobile/ratings/should-user-rate")
                    params.forEach { parameter(it.key, it.value) }
                    headers.forEach { (key, value) -> header(key, value) }
                    method = HttpMethod.Get
                }
                val response = HttpStatement(builder, client.client).execute()
                // A null body fails the cast to the non-null type, and runCatching turns that into
                // an error result.
                if (response.status.isSuccess()) {
                    ResponseResult.success(
                        response.call.bodyNullable(typeInfo<ShouldUserRateResponseDto>()) as ShouldUserRateResponseDto
                    )
                } else {
                    // The exception keeps the status code and raw body, for example 404 with the
                    // server's message.
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Only this call logs its failure before wrapping it; submitRating wraps without
                // logging.
                client.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            // The flow either emits exactly once or throws, passing the original exception to the
            // collector.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Posts the given DTO and emits the parsed response once, with the same error handling as
     * shouldUserRate.
     */
    override suspend fun submitRating(submitRatingRequestDto: SubmitRatingRequestDto): Flow<SubmitRatingResponseDto> {
        return flow {
            val client = httpClient
            val headers = emptyMap<String, Any?>()
            val result: ResponseResult<SubmitRatingResponseDto> = runCatching {
                val builder = HttpRequestBuilder().apply {
                    url(client.baseUrl + "/users/ratings")
                    // The JSON content type tells the server how the body set below is encoded.
                    contentType(ContentType.Application.Json)
                    headers.forEach { (key, value) -> header(key, value) }
                    setBody<Any>(submitRatingRequestDto)
                    method = HttpMethod.Post
                }
                val response = HttpStatement(builder, client.client).execute()
                if (response.status.isSuccess()) {
                    ResponseResult.success(
                        response.call.bodyNullable(typeInfo<SubmitRatingResponseDto>()) as SubmitRatingResponseDto
                    )
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Any thrown error, including the NetworkException above, becomes an error result
                // and is rethrown below.
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

}
