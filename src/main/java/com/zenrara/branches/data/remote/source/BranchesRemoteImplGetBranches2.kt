/*
 * Fetches nearby branches with an HTTP GET and emits the decoded list into the collecting flow. A
 * forced refresh first clears cached data for the endpoint and switches to the impl's
 * force-refresh client. Query parameters come from the request, and the call runs inside
 * runCatching. Non-success statuses become a NetworkException. Any failure is logged, wrapped in a
 * ResponseResult and then thrown.
 */
package com.zenrara.branches.data.remote.source

import com.zenrara.branches.data.remote.dto.getBranches.response.GetNearbyBranchesResponseDto
import com.zenrara.branches.domain.model.GetBranchesRequest
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.client.call.body
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.FlowCollector

/**
 * Because it extends FlowCollector, it emits straight into the caller's flow builder, at most one
 * list per call.
 */
suspend fun FlowCollector<List<GetNearbyBranchesResponseDto>>.emitBranches(
    impl: BranchesRemoteImpl, forceRefresh: Boolean, request: GetBranchesRequest
) {
    val endpoint = "/core/branches/nearby"
    if (forceRefresh) impl.localStorage.clearAllCachedData(endpoint)
    val client = if (forceRefresh) impl.forceRefreshHttpClient else impl.httpClient

    // Optional filters fall back to an empty parameter when not set
    val params = arrayOf(
        CallParam("latitude", request.latitude),
        CallParam("longitude", request.longitude),
        CallParam("city", request.city),
        CallParam("q", request.searchText),
        request.industryId?.let { CallParam("industryId", it) } ?: CallParam("", ""),
        request.orderTypeId?.let { CallParam("orderType", it) } ?: CallParam("", ""),
        CallParam("page", request.page),
        CallParam("pageCount", 100)
    )
    val headers = emptyMap<String, Any?>()

    val result: ResponseResult<List<GetNearbyBranchesResponseDto>> = runCatching {
        val builder = HttpRequestBuilder()
        builder.url(client.baseUrl + endpoint)
        // Parameters are added in array order, so the placeholder entries for unset filters are
        // passed to parameter too.
        for (param in params) builder.parameter(param.key, param.value)
        // With an empty headers map this loop adds nothing.
        for ((key, value) in headers) builder.header(key, value)
        builder.method = HttpMethod.Get
        val response: HttpResponse = HttpStatement(builder, client.client).execute()
        // Only 2xx codes pass; a 404, for example, throws with the response body text as its
        // message.
        if (response.status.isSuccess()) {
            ResponseResult.success(response.call.body<List<GetNearbyBranchesResponseDto>>())
        } else {
            throw NetworkException(response.status.value, response.bodyAsText())
        }
    }.getOrElse { e ->
        client.error("Error Calling network", e)
        ResponseResult.error(e)
    }
    // Success emits exactly once; Error throws, so collectors see the failure as an exception, not
    // as an emitted value.
    when (result) {
        is ResponseResult.Success -> emit(result.data)
        is ResponseResult.Error -> throw result.error
    }
}
