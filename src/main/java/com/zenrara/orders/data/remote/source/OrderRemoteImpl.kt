/*
 * Wraps the customer order, merchant order, checkout, coupon, driver tracking and gift endpoints
 * behind OrdersRemote, and each method returns a cold Flow that sends one HTTP request when
 * collected and emits one decoded value. All methods share one AppHttpClient built at construction
 * from session values: base URL, language and tenant headers, timeouts, and token callbacks that
 * read and write the session. Each call builds its URL as httpClient.baseUrl plus a path and turns
 * a non-2xx status into a NetworkException with the status code and body text. Any thrown error is
 * wrapped into ResponseResult.error and then rethrown, so the collector's flow fails with the
 * original throwable. Some methods log the failure through httpClient.error before rethrowing, and
 * others rethrow without logging. Nothing is cached, so collecting the same flow twice sends the
 * request twice.
 */
package com.zenrara.orders.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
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
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.typeInfo
import com.zenrara.orders.data.remote.dto.merchant.updateOrder.request.UpdateOrderStatusRequestDto
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderV2RequestDto
import com.zenrara.orders.data.remote.dto.customer.response.CreateOrderV2ResponseDto
import io.ktor.client.request.post
import com.zenrara.orders.data.remote.dto.customer.request.CancelOrderRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CheckCouponRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckCouponResponseDto
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import com.zenrara.orders.data.remote.dto.customer.request.CheckoutRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutResponseDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutV2ResponseDto
import com.zenrara.orders.data.remote.dto.customer.request.ChangePaymentMethodRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.TrackDriverResponseDto
import io.ktor.client.request.request
import com.zenrara.orders.data.remote.dto.customer.request.ReorderRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.GetGiftMissingInfoResponseDto
import com.zenrara.orders.data.remote.dto.customer.request.GiftMissingInfoRequestDto
import com.zenrara.orders.domain.model.customer.GiftStatus

/**
 * Remote source for orders, backed by an HTTP client configured from the current session.
 */
class OrderRemoteImpl(
) : OrdersRemote {
    /**
     * The session is first read while httpClient below is being built, because its config reads
     * session properties, so in practice it is created with the instance and not at the first
     * request.
     */
    private val session by lazy { SessionLocalImpl() }

    /**
     * Built once per instance. The debug flag, base URL, language and tenant header values and
     * interceptor flag are read here a single time, so later changes to them in the session do not
     * reach this instance. Only the auth lambdas read the session again each time they are
     * invoked.
     */
    private val httpClient: AppHttpClient = AppHttpClient(
        HttpConfig().apply {
            // Full HTTP logging is on only when the session reports debug, and off otherwise. The
            // logger level on the next line stays DEBUG in both cases.
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // Default headers for the configured client. The tenant is lowercased, so a session
            // tenant of "ABC" is sent as "abc".
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase(),
            )
            // All three timeouts are 60000 ms, which is 60 seconds each.
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            authConfig = AuthConfig().apply {
                // Tokens go straight into the session, so whatever the client stores here is what
                // the read callbacks below return next.
                storeAccessToken = { session.accessToken = it }
                storeRefreshToken = { session.refreshToken = it }
                // A missing token is read as an empty string, not null, and the same holds for the
                // refresh token on the next line.
                readAccessToken = { session.accessToken ?: "" }
                readRefreshToken = { session.refreshToken ?: "" }
                // The OAuth settings are parsed from JSON once, when the client is built.
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )


    /**
     * Fetches one page of the customer's orders, optionally filtered by order type, and emits the
     * whole page as a single list.
     */
    override suspend fun getCustomerOrders(
        orderType: Int?,
        page: Int,
    ): Flow<List<GetCustomerOrdersItemDto>> = flow {
        // Sends the filter, the page number and a fixed page size of 100. When orderType is null,
        // the first slot holds a CallParam with empty key and value in place of the filter.
        val params = arrayOf(
            orderType?.run {
                CallParam("orderFilterType", this)
            } ?: CallParam("",""),
            CallParam("page", page),
            CallParam("pageCount", 100),
        )
        // Empty, so the loop in the request block adds no headers of its own.
        val headers = emptyMap<String, Any?>()
        // runCatching catches every Throwable from the request, from decoding and from the status
        // check, including coroutine cancellation. The caught error is rethrown unchanged below,
        // so the collector still receives it.
        val result: ResponseResult<List<GetCustomerOrdersItemDto>> = runCatching {
            // Uses the raw Ktor client with an absolute URL built by string concatenation, so the
            // path is appended to baseUrl exactly as written.
            val response = httpClient.client.get(httpClient.baseUrl + "/mobile/customer-orders") {
                params.forEach { parameter(it.key, it.value) }
                headers.forEach { (key, value) -> header(key, value) }
            }
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<List<GetCustomerOrdersItemDto>>())
                // A non-2xx status, for example 404, becomes a NetworkException holding 404 and
                // the raw body text, read before the exception leaves this block.
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse {
            // The failure is logged before it is wrapped into an error result.
            httpClient.error("Error Calling network", it)
            ResponseResult.error(it)
        }
        // On success the list is emitted once. On error the original throwable is rethrown, and
        // the flow ends in failure.
        when (result) {
            is ResponseResult.Error<List<GetCustomerOrdersItemDto>> -> throw result.error

            is ResponseResult.Success<List<GetCustomerOrdersItemDto>> -> {
                emit(result.data)
            }
        }
    }

    /**
     * Uses the client's own typed get helper with a relative path. This method does no status
     * check or logging of its own: it emits the data on success and rethrows the carried error
     * otherwise.
     */
    override suspend fun getCustomerOrdersById(orderId: Long): Flow<GetCustomerOrdersItemDto> = flow{
        val result = httpClient.get<GetCustomerOrdersItemDto>("/mobile/orders/$orderId/details")
        when(result) {
            is ResponseResult.Success -> emit(result.data)
            is ResponseResult.Error -> throw result.error
        }
    }

    /**
     * Fetches live merchant orders filtered by order type and status, asks for up to 3000 per
     * page, and emits the decoded response once.
     */
    override suspend fun getLiveMerchantOrders(
        orderType: Int,
        page: Int,
        orderStatusId: Int
    ): Flow<GetOrderMerchantResponseDto> {
        return flow {
            val result: ResponseResult<GetOrderMerchantResponseDto> = try {
                // The request is assembled by hand and run through HttpStatement. The query name
                // OrderStatusId is sent with exactly this capitalization.
                val requestBuilder = HttpRequestBuilder().apply {
                    url(httpClient.baseUrl + "/mobile/merchant/v2/orders")
                    method = HttpMethod.Get
                    parameter("orderFilterType", orderType)
                    parameter("OrderStatusId", orderStatusId)
                    parameter("page", page)
                    parameter("pageCount",3000)
                }

                val response: HttpResponse = HttpStatement(requestBuilder, httpClient.client).execute()

                if (response.status.isSuccess()) {
                    // bodyNullable can return null. In that case the cast throws, and that
                    // throwable is caught below, logged and rethrown like any network error.
                    ResponseResult.success(response.call.bodyNullable(typeInfo<GetOrderMerchantResponseDto>()) as GetOrderMerchantResponseDto)
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            } catch (e: Throwable) {
                httpClient.error("Error Calling network", e)
                ResponseResult.error(e)
            }

            // The error branch throws, so emit runs only after a successful decode.
            when(result) {
                is ResponseResult.Success -> {
                    emit(result.data)
                }
                is ResponseResult.Error -> {
                    throw result.error
                }
            }

        }
    }

    /**
     * Same endpoint and handling as getLiveMerchantOrders, but only page and a page size of 3000
     * are sent, with no order type or status filter.
     */
    override suspend fun getHistoryMerchantOrders(
        page: Int
    ): Flow<GetOrderMerchantResponseDto> {
        return flow {
            val result: ResponseResult<GetOrderMerchantResponseDto> = try {
                val requestBuilder = HttpRequestBuilder().apply {
                    url(httpClient.baseUrl + "/mobile/merchant/v2/orders")
                    method = HttpMethod.Get
                    parameter("page", page)
                    parameter("pageCount",3000)
                }

                val response: HttpResponse = HttpStatement(requestBuilder, httpClient.client).execute()

                if (response.status.isSuccess()) {
                    // As with the live orders, a null body fails the cast and follows the logged
                    // error path.
                    ResponseResult.success(response.call.bodyNullable(typeInfo<GetOrderMerchantResponseDto>()) as GetOrderMerchantResponseDto)
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            } catch (e: Throwable) {
                httpClient.error("Error Calling network", e)
                ResponseResult.error(e)
            }

            when(result) {
                is ResponseResult.Success -> {
                    emit(result.data)
                }
                is ResponseResult.Error -> {
                    throw result.error
                }
            }

        }
    }

// Remote source for orders. The merchant order fetches run the request through
// the shared HTTP client, emit the decoded DTO, and throw on failure.

    override suspend fun getMerchantOrdersById(orderId: Int):
            Flow<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem> {
        // Fetches one merchant order by id from the v2 orders path and emits that single item.
        return flow {
            // Both the params array and the headers map are empty, so the request adds nothing
            // beyond the URL and the client defaults.
            val params = emptyArray<CallParam>()
            val headers = emptyMap<String, Any?>()
            val result = runCatching {
                val response = httpClient.client.get(httpClient.baseUrl + "/mobile/merchant/v2/orders/${orderId}") {
                    params.forEach { parameter(it.key, it.value) }
                    headers.forEach { (key, value) -> header(key, value) }
                }
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // The failure is logged, then wrapped so the when below can rethrow it.
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> {
                    emit(result.data)
                }

                is ResponseResult.Error -> {
                    throw result.error
                }
            }
        }
    }

    /**
     * Sends a status update as a JSON PUT to the merchant orders path without the v2 segment, and
     * emits the order item the server returns.
     */
    override suspend fun updateMerchantOrdersStatus(orderId: Int, request: UpdateOrderStatusRequestDto):
            Flow<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem> {
        return flow {
            val headers = emptyMap<String, Any?>()
            val result = runCatching {
                val response = httpClient.client.put(httpClient.baseUrl + "/mobile/merchant/orders/${orderId}") {
                    // The JSON content type comes before setBody, so the Any-typed body is
                    // serialized as JSON.
                    contentType(ContentType.Application.Json)
                    headers.forEach { (key, value) -> header(key, value) }
                    // The body is sent with the type info of Any
                    setBody<Any>(request)
                }
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Errors are wrapped here without being logged, unlike the merchant fetch methods
                // above.
                ResponseResult.error(it)
            }

            when (result) {
                is ResponseResult.Success -> {
                    emit(result.data)
                }

                is ResponseResult.Error -> {
                    throw result.error
                }
            }
        }
    }

    /**
     * Posts a new order to /mobile/orders and emits the created order, decoded with the same DTO
     * used for customer order lists.
     */
    override suspend fun createOrder(request: CreateOrderRequestDto): Flow<GetCustomerOrdersItemDto> {
        return flow {
            // Any failure, including a non-success status, is turned into an error result and rethrown
            val result = runCatching {
                val response = httpClient.client.post {
                    // The URL is set inside the builder block instead of being passed to post. It
                    // is an absolute URL built from baseUrl.
                    url("${httpClient.baseUrl}/mobile/orders")
                    contentType(ContentType.Application.Json)
                    setBody<Any>(request)
                }
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<GetCustomerOrdersItemDto>())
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
     * Works like createOrder, but posts a CreateOrderV2RequestDto to /mobile/orders/create and
     * decodes the V2 response type.
     */
    override suspend fun createOrderV2(request: CreateOrderV2RequestDto): Flow<CreateOrderV2ResponseDto> {
        return flow {
            // Any failure, including a non-success status, is turned into an error result and rethrown
            val result = runCatching {
                val response = httpClient.client.post {
                    url("${httpClient.baseUrl}/mobile/orders/create")
                    contentType(ContentType.Application.Json)
                    setBody<Any>(request)
                }
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<CreateOrderV2ResponseDto>())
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
 * Remote order data source: the order creation calls post a request to the
 * mobile orders endpoints and emit the decoded response.
 */

    override suspend fun cancelOrder(
        orderId: Long,
        cancelOrderRequestDto: CancelOrderRequestDto
    ): Flow<Unit> = flow {
        // Cancels an order by sending the reason DTO as JSON to the cancel-with-reason path. On
        // success the body is decoded as Unit, and that single Unit is emitted.
        val client = httpClient
        val path = "/mobile/orders/${orderId}/cancel-with-reason"
        // The DTO is widened to Any? so the when below decides how the body and its type info are
        // attached.
        val requestBody: Any? = cancelOrderRequestDto
        val headers = emptyMap<String, Any>()
        val result: ResponseResult<Unit> = runCatching {
            val builder = HttpRequestBuilder()
            // The path starts with a slash and is concatenated onto baseUrl as-is.
            builder.url(client.baseUrl + path)
            builder.contentType(ContentType.Application.Json)
            for ((key, value) in headers) {
                builder.header(key, value)
            }
            // Missing bodies are sent as NullBody, ready-made content is sent untyped
            when (requestBody) {
                null -> {
                    builder.body = NullBody
                    builder.bodyType = typeInfo<Any>()
                }
                is OutgoingContent -> {
                    builder.body = requestBody
                    builder.bodyType = null
                }
                else -> {
                    builder.body = requestBody
                    builder.bodyType = typeInfo<Any>()
                }
            }
            // The method is set last. HttpRequestBuilder stays GET until this line, so removing it
            // would send this cancellation as a GET.
            builder.method = HttpMethod.Put
            // The statement runs only after the URL, headers, body and method are all in place.
            val response = HttpStatement(builder, client.client).execute()
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<Unit>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        // An error result throws here, so the emit below runs only after a successful response.
        val data = when (result) {
            is ResponseResult.Success -> result.data
            is ResponseResult.Error -> throw result.error
        }
        emit(data)
    }

    /**
     * Checks a coupon for a cart by POSTing the request to the cart's coupon path, and emits the
     * decoded coupon response.
     */
    override suspend fun checkCouponStatus(
        cartId: Long,
        request: CheckCouponRequestDto
    ): Flow<CheckCouponResponseDto> = flow {
        val client = httpClient
        val path = "/mobile/carts/${cartId}/coupon"
        val requestBody: Any? = request
        val headers = emptyMap<String, Any>()
        val result: ResponseResult<CheckCouponResponseDto> = runCatching {
            val builder = HttpRequestBuilder()
            builder.url(client.baseUrl + path)
            builder.contentType(ContentType.Application.Json)
            for ((key, value) in headers) {
                builder.header(key, value)
            }
            // Missing bodies are sent as NullBody, ready-made content is sent untyped
            when (requestBody) {
                null -> {
                    builder.body = NullBody
                    builder.bodyType = typeInfo<Any>()
                }
                is OutgoingContent -> {
                    builder.body = requestBody
                    builder.bodyType = null
                }
                else -> {
                    builder.body = requestBody
                    builder.bodyType = typeInfo<Any>()
                }
            }
            // The builder is the same as in cancelOrder, but this request is a POST.
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, client.client).execute()
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<CheckCouponResponseDto>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        val data = when (result) {
            is ResponseResult.Success -> result.data
            is ResponseResult.Error -> throw result.error
        }
        emit(data)
    }


    /**
     * Posts the cart checkout with a CreateOrderRequestDto body and emits the decoded
     * CheckoutResponseDto.
     */
    override suspend fun checkout(
        cartId: Long,
        request: CreateOrderRequestDto,
    ): Flow<CheckoutResponseDto> =
        flow {
            // The cart id is interpolated into the path, so cart 42 gives
            // /mobile/carts/42/checkout.
            val path = "/mobile/carts/$cartId/checkout"
            val headers = emptyMap<String, Any?>()
            // POST the request as JSON; a non-2xx status becomes a NetworkException carrying the body text
            when (
                val result =
                    runCatching {
                        val response =
                            HttpStatement(
                                HttpRequestBuilder().apply {
                                    url(httpClient.baseUrl + path)
                                    contentType(ContentType.Application.Json)
                                    headers.forEach { (key, value) -> header(key, value) }
                                    setBody<Any>(request)
                                    // Setting the method after the body inside apply is fine,
                                    // because the statement runs only once the builder is
                                    // complete.
                                    method = HttpMethod.Post
                                },
                                httpClient.client,
                            ).execute()
                        // The body is decoded only for a 2xx status. Otherwise it is read as text
                        // for the exception.
                        if (response.status.isSuccess()) {
                            ResponseResult.success(response.body<CheckoutResponseDto>())
                        } else {
                            throw NetworkException(response.status.value, response.bodyAsText())
                        }
                    }.getOrElse { ResponseResult.error(it) }
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

    /**
     * Posts a CheckoutRequestDto to the cart's checkout-validation path and emits the V2 response.
     * Error handling is the same as in checkout.
     */
    override suspend fun checkoutV2(
        cartId: Long,
        request: CheckoutRequestDto,
    ): Flow<CheckoutV2ResponseDto> =
        flow {
            val path = "/mobile/carts/$cartId/checkout-validation"
            val headers = emptyMap<String, Any?>()
            // POST the request as JSON; a non-2xx status becomes a NetworkException carrying the body text
            when (
                val result =
                    runCatching {
                        val response =
                            HttpStatement(
                                HttpRequestBuilder().apply {
                                    url(httpClient.baseUrl + path)
                                    contentType(ContentType.Application.Json)
                                    headers.forEach { (key, value) -> header(key, value) }
                                    setBody<Any>(request)
                                    method = HttpMethod.Post
                                },
                                httpClient.client,
                            ).execute()
                        if (response.status.isSuccess()) {
                            ResponseResult.success(response.body<CheckoutV2ResponseDto>())
                        } else {
                            throw NetworkException(response.status.value, response.bodyAsText())
                        }
                    }.getOrElse { ResponseResult.error(it) }
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

/**
 * Remote order data source that runs the checkout calls and exposes their
 * results as flows.
 */

    override suspend fun changeOrderPayment(
        orderId: Long,
        request: ChangePaymentMethodRequestDto
    ): Flow<GetCustomerOrdersItemDto> {
        // Changes an order's payment method with a JSON PUT to its payment-method path, and emits
        // the order as the server returns it after the change.
        return flow {
            val client = httpClient
            val path = "/mobile/orders/$orderId/payment-method"
            val headers = emptyMap<String, Any>()
            val result = runCatching {
                // Uses the generic request builder, so the explicit PUT below is what sets the
                // verb. Without it the request would go out as GET.
                val response = client.client.request {
                    url(client.baseUrl + path)
                    contentType(ContentType.Application.Json)
                    headers.forEach { (key, value) -> header(key, value) }
                    setBody<Any>(request)
                    method = HttpMethod.Put
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<GetCustomerOrdersItemDto>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Gets tracking data for a driver and emits it. The path has no /mobile prefix, and driverId
     * is inserted into it as given.
     */
    override suspend fun trackDriver(driverId: String): Flow<TrackDriverResponseDto> {
        return flow {
            val client = httpClient
            val path = "/driver-tracking/$driverId"
            // The params array and headers map are empty, so the loops in the builder add nothing.
            val params = emptyArray<CallParam>()
            val headers = emptyMap<String, Any>()
            val result = runCatching {
                val response = client.client.request {
                    url(client.baseUrl + path)
                    params.forEach { param -> parameter(param.key, param.value) }
                    headers.forEach { (key, value) -> header(key, value) }
                    method = HttpMethod.Get
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<TrackDriverResponseDto>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Failed calls are logged before being turned into an error result
                client.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    /**
     * Asks the server to repeat a past order by POSTing a ReorderRequestDto with its id to
     * /orders/reorder, a path without the /mobile prefix.
     */
    override suspend fun reorder(orderId: Long): Flow<Unit> {
        return flow {
            val client = httpClient
            // The request body is built here from the id alone, so callers pass only orderId.
            val body = ReorderRequestDto(orderId = orderId)
            val headers = emptyMap<String, Any?>()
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
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }
            // The success value is thrown away: this when only rethrows on error, and Unit is
            // emitted afterwards.
            when (result) {
                is ResponseResult.Success -> result.data
                is ResponseResult.Error -> throw result.error
            }
            emit(Unit)
        }
    }

    /**
     * Loads the gift details still missing for a token with a GET on the gift path, and emits
     * them. The token is inserted into the path as given.
     */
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
                // The failure is logged, then wrapped so it can be rethrown below.
                client.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            // Unwraps to the data or throws, so emit runs only for a successful response.
            val data = when (result) {
                is ResponseResult.Success -> result.data
                is ResponseResult.Error -> throw result.error
            }
            emit(data)
        }
    }

// Each request runs an HTTP call through the shared client and emits the result as a flow.

    override suspend fun submitGiftMissingInfo(
        token: String,
        giftMissingInfoRequestDto: GiftMissingInfoRequestDto
    ): Flow<Unit> = flow {
        // Posts the filled-in gift info to the same gift path that getGiftMissingInfoByToken reads
        // with GET, and emits Unit on success.
        val client = httpClient
        val path = "/mobile/orders/gift/$token"
        val headers = emptyMap<String, Any?>()
        val result = runCatching {
            val ktorClient = client.client
            val builder = HttpRequestBuilder()
            builder.url(client.baseUrl + path)
            builder.contentType(ContentType.Application.Json)
            headers.forEach { (key, value) -> builder.header(key, value) }
            builder.setBody<Any>(giftMissingInfoRequestDto)
            builder.method = HttpMethod.Post
            // The statement runs on the raw Ktor client taken from the shared AppHttpClient.
            val response: HttpResponse = HttpStatement(builder, ktorClient).execute()
            // Non-2xx responses are turned into a NetworkException carrying the status and body text
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<Unit>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        when (result) {
            is ResponseResult.Success -> emit(result.data)
            is ResponseResult.Error -> throw result.error
        }
    }

    /**
     * Rejects a gift by POSTing to the same gift path a GiftMissingInfoRequestDto built from the
     * rejected status alone.
     */
    override suspend fun rejectGift(token: String): Flow<Unit> = flow {
        val client = httpClient
        val path = "/mobile/orders/gift/$token"
        // The status sent is the enum's ordinal, its position in GiftStatus, so reordering or
        // inserting entries in that enum changes the number sent to the server.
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
        // Emits Unit directly instead of the decoded value. Both are Unit, so the collector sees
        // the same thing.
        when (result) {
            is ResponseResult.Success -> emit(Unit)
            is ResponseResult.Error -> throw result.error
        }
    }
}
