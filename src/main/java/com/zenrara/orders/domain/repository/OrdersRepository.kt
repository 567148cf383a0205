/*
 * Declares the suspend contract for order operations, grouped as merchant, customer and gift
 * calls. Each call returns a Flow of ResponseResource, so callers suspend to get the flow and then
 * collect it for results. Merchant orders are keyed by Int ids, customer orders by Long ids, and
 * gift calls by a token string.
 */
package com.zenrara.orders.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.location.domain.model.Location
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
import com.zenrara.orders.presentation.merchant.orders.data.UiUpdateStatus

import kotlinx.coroutines.flow.Flow

interface OrdersRepository {

    /* Merchant */
    suspend fun getLiveMerchantOrders(
        orderType: Int,
        page: Int,
        orderStatusId: Int
    ): Flow<ResponseResource<GetOrderMerchantResponse>>

    /**
     * Unlike the live list, history takes no orderType or orderStatusId; only the page varies.
     */
    suspend fun getHistoryMerchantOrders(
        page: Int,
    ): Flow<ResponseResource<GetOrderMerchantResponse>>

    /**
     * Takes an Int id, so a Long customer order id needs conversion before it can be passed here.
     */
    suspend fun getMerchantOrdersById(orderId: Int): Flow<ResponseResource<OrderMerchantDetails>>

    /**
     * Takes a UiUpdateStatus from the presentation package and yields OrderMerchantDetails rather
     * than Unit.
     */
    suspend fun updateMerchantOrdersStatus(
        orderId: Int,
        request: UiUpdateStatus
    ): Flow<ResponseResource<OrderMerchantDetails>>

    /* Customer */
    suspend fun cancelOrder(
        orderId: Long,
        cancelOrder: CancelOrder
    ): Flow<ResponseResource<Unit>>

    suspend fun reorder(
        orderId: Long
    ): Flow<ResponseResource<Unit>>

    /**
     * Shares its cartId and CreateOrderRequest inputs with checkCouponStatus; only the result type
     * differs.
     */
    suspend fun checkout(
        cartId: Long,
        createOrderRequest: CreateOrderRequest
    ): Flow<ResponseResource<CheckoutDetails>>


    /**
     * Uses its own request and result types, so a CreateOrderRequest from checkout cannot be
     * passed here.
     */
    suspend fun checkoutV2(
        cartId:Long,
        checkoutV2Request: CheckoutV2Request
    ): Flow<ResponseResource<CheckoutDetailsV2>>

    suspend fun checkCouponStatus(
        cartId: Long,
        createOrderRequest: CreateOrderRequest
    ): Flow<ResponseResource<CouponResponse>>

    /**
     * Takes no cartId; only the request is sent.
     */
    suspend fun confirmOrder(
        createOrderRequest: CreateOrderRequest
    ): Flow<ResponseResource<OrderCustomerDetails>>

    /**
     * Yields a bare Long instead of the OrderCustomerDetails returned by confirmOrder.
     */
    suspend fun confirmOrderV2(
        createOrderRequest: CreateOrderV2Request
    ): Flow<ResponseResource<Long>>

    suspend fun trackDriver(driverId: String): Flow<ResponseResource<Location>>

    /**
     * orderType is nullable, and results come paged in a PaginationResponse.
     */
    suspend fun getCustomerOrders(
        orderType: Int?,
        page: Int
    ): Flow<ResponseResource<PaginationResponse<OrderCustomerDetails>>>

    suspend fun getCustomerOrdersById(orderId: Long): Flow<ResponseResource<OrderCustomerDetails>>

    /**
     * Yields full order details, unlike cancelOrder and reorder, which yield Unit.
     */
    suspend fun changeOrderPayment(
        orderId: Long,
        changePaymentRequest: ChangePaymentMethodRequest
    ): Flow<ResponseResource<OrderCustomerDetails>>

    /* Gift */
    suspend fun getGiftMissingInfoByToken(
        token: String
    ): Flow<ResponseResource<GiftMissingInfo>>

    /**
     * Sends the same token used by getGiftMissingInfoByToken together with the filled-in request.
     */
    suspend fun submitGiftMissingInfo(
        token: String,
        giftMissingInfoRequest: GiftMissingInfoRequest
    ): Flow<ResponseResource<Unit>>

    suspend fun rejectGift(
        token: String
    ): Flow<ResponseResource<Unit>>
}
