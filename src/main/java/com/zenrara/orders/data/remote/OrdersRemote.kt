/*
 * Declares the remote operations for customer orders, checkout, coupons, merchant orders and
 * gifts. Every method is a suspend function returning a Flow of a DTO, or of Unit where only
 * success matters. Customer calls key orders by Long and carts by Long, while merchant calls use
 * Int order ids, so callers must convert accordingly. Gift calls identify the gift by a string
 * token rather than an order id.
 */
package com.zenrara.orders.data.remote

import com.zenrara.orders.data.remote.dto.customer.request.CancelOrderRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.ChangePaymentMethodRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CheckCouponRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CheckoutRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderV2RequestDto
import com.zenrara.orders.data.remote.dto.customer.request.GiftMissingInfoRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckCouponResponseDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutResponseDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutV2ResponseDto
import com.zenrara.orders.data.remote.dto.customer.response.CreateOrderV2ResponseDto
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.data.remote.dto.customer.response.GetGiftMissingInfoResponseDto
import com.zenrara.orders.data.remote.dto.customer.response.TrackDriverResponseDto
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.data.remote.dto.merchant.updateOrder.request.UpdateOrderStatusRequestDto
import kotlinx.coroutines.flow.Flow

internal interface OrdersRemote {


    /**
     * orderType is nullable, so a listing may be requested without a type filter; page selects
     * which page of results is returned.
     */
    suspend fun getCustomerOrders(
        orderType: Int?,
        page: Int,
    ): Flow<List<GetCustomerOrdersItemDto>>

    suspend fun getCustomerOrdersById(
        orderId: Long,
    ): Flow<GetCustomerOrdersItemDto>

    suspend fun createOrder(
        request: CreateOrderRequestDto,
    ): Flow<GetCustomerOrdersItemDto>

    suspend fun createOrderV2(
        request: CreateOrderV2RequestDto,
    ): Flow<CreateOrderV2ResponseDto>

    suspend fun cancelOrder(
        orderId: Long,
        cancelOrderRequestDto: CancelOrderRequestDto
    ): Flow<Unit>

    suspend fun trackDriver(
        driverId: String
    ): Flow<TrackDriverResponseDto>

    /**
     * The original checkout reuses CreateOrderRequestDto as its body, while checkoutV2 takes a
     * CheckoutRequestDto and returns a different response type.
     */
    suspend fun checkout(
        cartId: Long, request: CreateOrderRequestDto
    ): Flow<CheckoutResponseDto>

    suspend fun checkoutV2(
        cartId: Long, request: CheckoutRequestDto
    ): Flow<CheckoutV2ResponseDto>

    /**
     * Emits Unit, so callers learn only that the reorder succeeded and must fetch orders again to
     * see the result.
     */
    suspend fun reorder(
        orderId: Long
    ): Flow<Unit>

    /**
     * Emits the updated order, so the caller can replace its copy without a separate fetch.
     */
    suspend fun changeOrderPayment(
        orderId: Long, request: ChangePaymentMethodRequestDto
    ): Flow<GetCustomerOrdersItemDto>

    suspend fun checkCouponStatus(
        cartId: Long, request: CheckCouponRequestDto
    ): Flow<CheckCouponResponseDto>

    suspend fun getMerchantOrdersById(
        orderId: Int,
    ): Flow<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>

    /**
     * Returns the merchant order item after the status change, the same type getMerchantOrdersById
     * emits.
     */
    suspend fun updateMerchantOrdersStatus(
        orderId: Int,
        request: UpdateOrderStatusRequestDto,
    ): Flow<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>

    /**
     * Unlike getHistoryMerchantOrders, live listing also filters by orderType and orderStatusId.
     */
    suspend fun getLiveMerchantOrders(
        orderType: Int,
        page: Int,
        orderStatusId: Int
    ): Flow<GetOrderMerchantResponseDto>

    suspend fun getHistoryMerchantOrders(
        page: Int,
    ): Flow<GetOrderMerchantResponseDto>

    /**
     * The token identifies the gift; getGiftMissingInfoByToken, rejectGift and
     * submitGiftMissingInfo all use it.
     */
    suspend fun getGiftMissingInfoByToken(
        token: String
    ): Flow<GetGiftMissingInfoResponseDto>

    suspend fun rejectGift(
        token: String
    ): Flow<Unit>

    suspend fun submitGiftMissingInfo(
        token: String,
        giftMissingInfoRequestDto: GiftMissingInfoRequestDto
    ): Flow<Unit>
}
