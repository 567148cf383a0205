package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.request.GiftMissingInfoRequestDto
import com.zenrara.orders.domain.model.customer.GiftStatus
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OrderRemoteImpl(
    private val httpClient: AppHttpClient
) : OrdersRemote {

    /**
     * The flow is cold. The POST runs only when the flow is collected, and it runs again on every
     * collection.
     */
    override suspend fun submitGiftMissingInfo(
        token: String,
        giftMissingInfoRequestDto: GiftMissingInfoRequestDto
    ): Flow<Unit> = flow {
        val client = httpClient
        val path = "/mobile/orders/gift/$token"
        val headers = emptyMap<String, Any?>()
        val result = runCatching {
            val ktorClient = client.client
            val builder = HttpRequestBuilder()
            builder.url(client.baseUrl + path)
            builder.contentType(ContentType.Application.Json)
            // The header map is empty, so this adds nothing beyond the JSON content type.
            headers.forEach { (key, value) -> builder.header(key, value) }
            builder.setBody<Any>(giftMissingInfoRequestDto)
            builder.method = HttpMethod.Post
            val response: HttpResponse = HttpStatement(builder, ktorClient).execute()
            // Non-2xx responses are turned into a NetworkException carrying the status and body text
            when (response.status.isSuccess()) {
                // The response body is read as Unit, which only confirms success and keeps no
                // payload.
                true -> ResponseResult.success(response.body<Unit>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        // Any failure, whether transport, serialization or non-2xx, is thrown to the collector
        // rather than emitted. Success emits exactly one Unit.
        when (result) {
            is ResponseResult.Success -> emit(result.data)
            is ResponseResult.Error -> throw result.error
        }
    }

    /**
     * This posts to the same endpoint as submitGiftMissingInfo. Only the status in the body tells
     * a rejection apart.
     */
    override suspend fun rejectGift(token: String): Flow<Unit> = flow {
        val client = httpClient
        val path = "/mobile/orders/gift/$token"
        // The status goes out as the enum ordinal, so reordering the GiftStatus constants changes
        // the value the server receives.
        val body = GiftMissingInfoRequestDto(GiftStatus.REJECTED.ordinal)
        val headers = emptyMap<String, Any?>()
        val result = runCatching {
            val ktorClient = client.client
            val builder = HttpRequestBuilder()
            builder.url(client.baseUrl + path)
            builder.contentType(ContentType.Application.Json)
            headers.forEach { (key, value) -> builder.header(key, value) }
            builder.setBody<Any>(body)
            builder.method = HttpMethod.Post
            val response: HttpResponse = HttpStatement(builder, ktorClient).execute()
            // Non-2xx responses are turned into a NetworkException carrying the status and body text
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<Unit>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        when (result) {
            is ResponseResult.Success -> emit(Unit)
            is ResponseResult.Error -> throw result.error
        }
    }

}
