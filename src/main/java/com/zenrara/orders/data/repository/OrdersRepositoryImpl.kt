/*
 * Wraps the remote order source behind the repository interface, turning each customer, merchant,
 * coupon, checkout, tracking and gift call into a cold Flow of ResponseResource values. Every
 * method follows one pipeline: it opens a flow builder, asks the remote source for its upstream
 * flow, routes upstream exceptions to an error handler bound to the outer collector, and passes
 * each upstream value to a success collector or emitter bound to that same collector. Success
 * collectors that also receive the repository can reach its lazily built mappers and cart
 * repository. Nothing runs until a caller collects, and each collection repeats the remote call.
 */
package com.zenrara.orders.data.repository

import com.zenrara.cart.data.repository.CartRepositoryImpl
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.location.domain.model.Location
import com.zenrara.orders.data.remote.source.OrderRemoteImpl
import com.zenrara.orders.domain.mapper.customer.toRequestDto
import com.zenrara.orders.domain.mapper.customer.toCouponRequestDto
import com.zenrara.orders.domain.mapper.customer.CheckoutMapper
import com.zenrara.orders.domain.mapper.customer.CheckoutV2Mapper
import com.zenrara.orders.domain.mapper.customer.CouponMapper
import com.zenrara.orders.domain.mapper.customer.GiftMissingInfoMapper
import com.zenrara.orders.domain.mapper.customer.OrderCustomerMapper
import com.zenrara.orders.domain.mapper.customer.TrackDriverMapper
import com.zenrara.orders.domain.mapper.merchant.OrderMerchantMapper
import com.zenrara.orders.domain.mapper.merchant.SingleOrderMerchantMapper
import com.zenrara.orders.domain.model.customer.CancelOrder
import com.zenrara.orders.domain.model.customer.ChangePaymentMethodRequest
import com.zenrara.orders.domain.model.customer.CheckoutDetails
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.domain.model.customer.CheckoutV2Request
import com.zenrara.orders.domain.model.customer.CouponResponse
import com.zenrara.orders.domain.model.customer.CreateOrderRequest
import com.zenrara.orders.domain.model.customer.CreateOrderV2Request
import com.zenrara.orders.domain.model.customer.GiftMissingInfo
import com.zenrara.orders.domain.model.customer.GiftMissingInfoRequest
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.merchant.GetOrderMerchantResponse
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import com.zenrara.orders.domain.repository.OrdersRepository
import com.zenrara.orders.presentation.merchant.orders.data.UiUpdateStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Holds no mutable state beyond the lazy helpers below, so one instance can serve calls for any
 * order.
 */
class OrdersRepositoryImpl : OrdersRepository {

    /**
     * Each helper is built on first access and then reused for the life of this repository;
     * Kotlin's default lazy mode synchronizes that first build across threads.
     */
    internal val remote by lazy { OrderRemoteImpl() }
    internal val cartRepository by lazy { CartRepositoryImpl() }
    internal val getCustomerOrdersMapper by lazy { OrderCustomerMapper() }
    internal val getMerchantOrdersMapper by lazy { OrderMerchantMapper() }
    internal val getSingleOrderMerchantMapper by lazy { SingleOrderMerchantMapper() }
    internal val couponMapper by lazy { CouponMapper() }
    internal val checkoutMapper by lazy { CheckoutMapper() }
    internal val checkoutV2Mapper by lazy { CheckoutV2Mapper() }
    internal val trackDriverMapper by lazy { TrackDriverMapper() }
    internal val giftMissingInfoMapper by lazy { GiftMissingInfoMapper() }

    /**
     * The catch operator only sees exceptions from the remote flow, so an exception thrown inside
     * the success collector is not turned into an error resource and reaches the caller instead.
     */
    override suspend fun getCustomerOrders(
        orderType: Int?,
        page: Int
    ): Flow<ResponseResource<PaginationResponse<OrderCustomerDetails>>> = flow {
        // The error collector is given the outer flow collector so the error resource reaches this
        // method's caller, not the remote flow's own downstream.
        remote.getCustomerOrders(orderType, page)
            .catch { GetCustomerOrdersErrorCollector(this@flow)(this, it) }
            .collect(GetCustomerOrdersCollector(this, this@OrdersRepositoryImpl))
    }

    /**
     * Same pipeline as the paged customer list, but for one order; the collector receives the
     * repository before the emitter, the reverse of the list call.
     */
    override suspend fun getCustomerOrdersById(orderId: Long): Flow<ResponseResource<OrderCustomerDetails>> =
        flow {
            remote.getCustomerOrdersById(orderId)
                .catch { GetCustomerOrdersByIdErrorCollector(this@flow)(this, it) }
                .collect(GetCustomerOrdersByIdCollector(this@OrdersRepositoryImpl, this))
        }

    /**
     * The order type, page and status id go to the remote source unchanged; any filtering by them
     * happens on the remote side.
     */
    override suspend fun getLiveMerchantOrders(
        orderType: Int,
        page: Int,
        orderStatusId: Int
    ): Flow<ResponseResource<GetOrderMerchantResponse>> = flow {
        remote.getLiveMerchantOrders(orderType, page, orderStatusId)
            .catch { LiveMerchantOrdersErrorHandler(this@flow).emitError(it) }
            .collect(LiveMerchantOrdersSuccessCollector(this, this@OrdersRepositoryImpl))
    }

    /**
     * Takes only a page, unlike the live list, and reuses the same response type for the result.
     */
    override suspend fun getHistoryMerchantOrders(
        page: Int
    ): Flow<ResponseResource<GetOrderMerchantResponse>> = flow {
        remote.getHistoryMerchantOrders(page)
            .catch { HistoryMerchantOrdersErrorHandler(this@flow).emitError(it) }
            .collect(HistoryMerchantOrdersSuccessCollector(this, this@OrdersRepositoryImpl))
    }

    override suspend fun getMerchantOrdersById(orderId: Int): Flow<ResponseResource<OrderMerchantDetails>> = flow {
        remote.getMerchantOrdersById(orderId)
            .catch { MerchantOrderByIdErrorHandler(this@flow).emitError(it) }
            .collect(MerchantOrderByIdSuccessCollector(this, this@OrdersRepositoryImpl))
    }

    /**
     * The UI status is converted to its DTO inside the builder, so the conversion runs at
     * collection time, and an exception it throws comes before the catch operator and reaches the
     * caller uncaught.
     */
    override suspend fun updateMerchantOrdersStatus(
        orderId: Int,
        request: UiUpdateStatus
    ): Flow<ResponseResource<OrderMerchantDetails>> = flow {
        // Here errors and successes go through extension emitters on the outer collector rather
        // than collector objects; the success emitter still gets the repository.
        remote.updateMerchantOrdersStatus(orderId, request.toOrderUpdateStatusDto())
            .catch { this@flow.emitUpdateMerchantOrdersStatusError(it) }
            .collect { this@flow.emitUpdateMerchantOrdersStatusSuccess(this@OrdersRepositoryImpl, it) }
    }

    /**
     * On success the cart count is refreshed (the server has emptied the ordered cart), then the
     * created order goes out.
     */
    override suspend fun confirmOrder(createOrderRequest: CreateOrderRequest): Flow<ResponseResource<OrderCustomerDetails>> =
        flow {
            // The order request becomes its DTO only when the flow is collected.
            remote.createOrder(createOrderRequest.toRequestDto())
                .catch { ConfirmOrderErrorCollector(this@flow)(this, it) }
                .collect(ConfirmOrderCollector(this@OrdersRepositoryImpl, this))
        }

    /**
     * It returns the new order id on Success.
     */
    override suspend fun confirmOrderV2(createOrderRequest: CreateOrderV2Request): Flow<ResponseResource<Long>> =
        flow {
            // The V2 success collector receives no repository, so it works only from the remote
            // value and the outer collector.
            remote.createOrderV2(createOrderRequest.toRequestDto())
                .catch { ConfirmOrderV2ErrorCollector(this@flow)(this, it) }
                .collect(ConfirmOrderV2Collector(this))
        }

    override suspend fun cancelOrder(orderId: Long, cancelOrder: CancelOrder): Flow<ResponseResource<Unit>> =
        flow {
            remote.cancelOrder(orderId, cancelOrder.toRequestDto())
                .catch { CancelOrderErrorHandler(this@flow)(it) }
                .collect(CancelOrderSuccessCollector(this))
        }

    /**
     * The coupon check sends a coupon-specific DTO built from the full order request, not the one
     * the checkout call uses.
     */
    override suspend fun checkCouponStatus(
        cartId: Long,
        createOrderRequest: CreateOrderRequest
    ): Flow<ResponseResource<CouponResponse>> = flow {
        remote.checkCouponStatus(cartId, createOrderRequest.toCouponRequestDto())
            .catch { CheckCouponStatusErrorHandler(this@flow)(it) }
            .collect(CheckCouponStatusSuccessCollector(this, this@OrdersRepositoryImpl))
    }

    /**
     * Checkout and the coupon check take the same cart id and order request but convert the
     * request differently before sending.
     */
    override suspend fun checkout(
        cartId: Long,
        createOrderRequest: CreateOrderRequest
    ): Flow<ResponseResource<CheckoutDetails>> = flow {
        remote.checkout(cartId, createOrderRequest.toRequestDto())
            .catch { CheckoutErrorHandler(this@flow)(it) }
            .collect(CheckoutSuccessCollector(this, this@OrdersRepositoryImpl))
    }

    /**
     * The V2 checkout takes its own request type and yields CheckoutDetailsV2, so it runs beside
     * the first checkout rather than replacing it.
     */
    override suspend fun checkoutV2(
        cartId: Long,
        checkoutV2Request: CheckoutV2Request
    ): Flow<ResponseResource<CheckoutDetailsV2>> = flow {
        remote.checkoutV2(cartId, checkoutV2Request.toRequestDto())
            .catch { CheckoutV2ErrorHandler(this@flow)(it) }
            .collect(CheckoutV2SuccessCollector(this, this@OrdersRepositoryImpl))
    }

    /**
     * A successful payment change returns the full order.
     */
    override suspend fun changeOrderPayment(
        orderId: Long,
        changePaymentRequest: ChangePaymentMethodRequest
    ): Flow<ResponseResource<OrderCustomerDetails>> = flow {
        remote.changeOrderPayment(orderId, changePaymentRequest.toRequestDto())
            .catch { ChangeOrderPaymentErrorHandler(this@flow)(it) }
            .collect(ChangeOrderPaymentSuccessCollector(this, this@OrdersRepositoryImpl))
    }

    /**
     * The driver id is forwarded as a string; the success emitter is given the repository
     * alongside the remote value.
     */
    override suspend fun trackDriver(driverId: String): Flow<ResponseResource<Location>> = flow {
        remote.trackDriver(driverId)
            .catch { this@flow.emitTrackDriverError(it) }
            .collect { this@flow.emitTrackDriverSuccess(this@OrdersRepositoryImpl, it) }
    }

    /**
     * The remote value is dropped, so the caller learns only whether the reorder succeeded or
     * failed.
     */
    override suspend fun reorder(orderId: Long): Flow<ResponseResource<Unit>> = flow {
        remote.reorder(orderId)
            .catch { this@flow.emitReorderError(it) }
            .collect { this@flow.emitReorderSuccess() }
    }

    /**
     * The token picks out the gift record; failures go through an error handler object whose
     * emitError takes the cause.
     */
    override suspend fun getGiftMissingInfoByToken(token: String): Flow<ResponseResource<GiftMissingInfo>> = flow {
        remote.getGiftMissingInfoByToken(token)
            .catch { GiftMissingInfoErrorHandler(this@flow).emitError(it) }
            .collect(GiftMissingInfoSuccessCollector(this, this@OrdersRepositoryImpl))
    }

    override suspend fun submitGiftMissingInfo(
        token: String,
        giftMissingInfoRequest: GiftMissingInfoRequest
    ): Flow<ResponseResource<Unit>> = flow {
        // As with reorder, the remote value is ignored and success carries only Unit.
        remote.submitGiftMissingInfo(token, giftMissingInfoRequest.toRequestDto())
            .catch { this@flow.emitSubmitGiftMissingInfoError(it) }
            .collect { this@flow.emitSubmitGiftMissingInfoSuccess() }
    }

    /**
     * The success collector receives only the outer collector, so no repository state is involved
     * in reporting a rejected gift.
     */
    override suspend fun rejectGift(token: String): Flow<ResponseResource<Unit>> = flow {
        remote.rejectGift(token)
            .catch { RejectGiftErrorHandler(this@flow).emitError(it) }
            .collect(RejectGiftSuccessCollector(this))
    }
}
