package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.request.ReorderRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.GetGiftMissingInfoResponseDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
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

// Each request runs an HTTP call through the shared client and emits the result as a flow.
public class OrderRemoteImpl(
    private val httpClient: AppHttpClient,
) : OrdersRemote {

    override suspend fun reorder(orderId: Long): Flow<Unit> {
        // The flow is cold: the POST runs only when the flow is collected, and runs again on each
        // collection.
        return flow {
            val client = httpClient
            val body = ReorderRequestDto(orderId = orderId)
            val headers = emptyMap<String, Any?>()
            // Errors from execute or from body parsing are captured here too; they all become
            // ResponseResult.error and are rethrown below, so the collector gets the original
            // exception.
            val result = runCatching {
                val builder = HttpRequestBuilder()
                builder.url(client.baseUrl + "/orders/reorder")
                builder.contentType(ContentType.Application.Json)
                headers.forEach { (key, value) -> builder.header(key, value) }
                builder.setBody<Any>(body)
                builder.method = HttpMethod.Post
                val response: HttpResponse = HttpStatement(builder, client.client).execute()
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.call.body<Unit>())
                } else {
                    // Any non-2xx status, such as 404, becomes a NetworkException carrying the
                    // status code and the response text.
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }
            // Only the Error branch has an effect; the Unit data is dropped, so emit runs only
            // after a success.
            when (result) {
                is ResponseResult.Success -> result.data
                is ResponseResult.Error -> throw result.error
            }
            emit(Unit)
        }
    }

    override suspend fun getGiftMissingInfoByToken(token: String): Flow<GetGiftMissingInfoResponseDto> {
        return flow {
            val client = httpClient
            val path = "/mobile/orders/gift/$token"
            val params = emptyArray<CallParam>()
            val headers = emptyMap<String, Any?>()
            val result = runCatching {
                val builder = HttpRequestBuilder()
                builder.url(client.baseUrl + path)
                params.forEach { builder.parameter(it.key, it.value) }
                headers.forEach { (key, value) -> builder.header(key, value) }
                builder.method = HttpMethod.Get
                val response: HttpResponse = HttpStatement(builder, client.client).execute()
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.call.body<GetGiftMissingInfoResponseDto>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Failures are logged before they are rethrown, which reorder does not do.
                client.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            val data = when (result) {
                is ResponseResult.Success -> result.data
                is ResponseResult.Error -> throw result.error
            }
            // One value is emitted per collection; an error ends the flow with nothing emitted.
            emit(data)
        }
    }

}
