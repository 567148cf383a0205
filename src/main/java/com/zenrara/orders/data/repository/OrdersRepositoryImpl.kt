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
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Every method wraps a remote flow. The payload of Success is mapped to a domain model, and other
 * states pass through with their own data. Each flow is cold: the request is sent only when the
 * returned flow is collected, and each new collection sends it again.
 */
class OrdersRepositoryImpl : OrdersRepository {

    /**
     * Each dependency is created on first access and kept for the life of this repository. The
     * cart repository belongs to this instance alone, and confirmOrder uses it to clear the cart.
     */
    private val remote by lazy { OrderRemoteImpl() }
    private val cartRepository by lazy { CartRepositoryImpl() }
    private val getCustomerOrdersMapper by lazy { OrderCustomerMapper() }
    private val getMerchantOrdersMapper by lazy { OrderMerchantMapper() }
    private val getSingleOrderMerchantMapper by lazy { SingleOrderMerchantMapper() }
    private val couponMapper by lazy { CouponMapper() }
    private val checkoutMapper by lazy { CheckoutMapper() }
    private val checkoutV2Mapper by lazy { CheckoutV2Mapper() }
    private val trackDriverMapper by lazy { TrackDriverMapper() }
    private val giftMissingInfoMapper by lazy { GiftMissingInfoMapper() }

    override suspend fun getCustomerOrders(
        orderType: Int?,
        page: Int
    ): Flow<ResponseResource<PaginationResponse<OrderCustomerDetails>>> = flow {
        // catch sits before collect, so it only turns exceptions from the remote flow into an
        // Error, and the flow then completes. An exception thrown by a mapper inside collect is
        // not caught here and reaches whoever collects this flow. The Error emitted by catch still
        // passes through the when below.
        remote
            .getCustomerOrders(orderType, page)
            .catch { emit(ResponseResource.Error()) }
            .collect {
                // The when is an expression, so it must be exhaustive. A new ResponseResource
                // subtype will not compile until every when in this file handles it.
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            getCustomerOrdersMapper(it.data)
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)
                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                        is ResponseResource.Loading -> ResponseResource.Loading()
                    }
                )
            }
    }

    /**
     * confirmOrder also calls this to load the order it has just created.
     */
    override suspend fun getCustomerOrdersById(orderId: Long): Flow<ResponseResource<OrderCustomerDetails>> =
        flow {
            remote
                .getCustomerOrdersById(orderId)
                .catch { emit(ResponseResource.Error()) }
                .collect {
                    emit(
                        when (it) {
                            is ResponseResource.Success -> ResponseResource.Success(
                                getCustomerOrdersMapper.transformToCustomerDetails(
                                    it.data
                                )
                            )

                            is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)
                            is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                            is ResponseResource.Loading -> ResponseResource.Loading()
                        }
                    )
                }
        }


    override suspend fun getLiveMerchantOrders(
        orderType: Int,
        page: Int,
        orderStatusId: Int
    ): Flow<ResponseResource<GetOrderMerchantResponse>> = flow {
        remote
            .getLiveMerchantOrders(orderType, page, orderStatusId)
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            getMerchantOrdersMapper.transform(it.data)
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)

                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                        is ResponseResource.Loading -> ResponseResource.Loading()
                    }
                )
            }
    }

    override suspend fun getHistoryMerchantOrders(
        page: Int
    ): Flow<ResponseResource<GetOrderMerchantResponse>> = flow {
        remote
            .getHistoryMerchantOrders(page)
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            getMerchantOrdersMapper.transform(it.data)
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)

                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                        is ResponseResource.Loading -> ResponseResource.Loading()
                    }
                )
            }
    }

    override suspend fun getMerchantOrdersById(
        orderId: Int
    ): Flow<ResponseResource<OrderMerchantDetails>> = flow {
        remote
            .getMerchantOrdersById(orderId)
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            getSingleOrderMerchantMapper.transform(it.data)
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)

                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                        is ResponseResource.Loading -> ResponseResource.Loading()
                    }
                )
            }
    }

    override suspend fun updateMerchantOrdersStatus(
        orderId: Int,
        request: UiUpdateStatus
    ): Flow<ResponseResource<OrderMerchantDetails>> =
        flow {
            // toOrderUpdateStatusDto runs before the remote flow exists, so an exception from it
            // is outside the catch below.
            remote
                .updateMerchantOrdersStatus(
                    orderId,
                    request.toOrderUpdateStatusDto()
                )
                .catch { emit(ResponseResource.Error()) }
                .collect {
                    emit(
                        when (it) {
                            is ResponseResource.Success -> ResponseResource.Success(
                                getSingleOrderMerchantMapper.transform(it.data)
                            )

                            is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)

                            is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                            is ResponseResource.Loading -> ResponseResource.Loading()
                        }
                    )
                }
        }

    override suspend fun confirmOrder(createOrderRequest: CreateOrderRequest): Flow<ResponseResource<OrderCustomerDetails>> =
        flow {
            // Only Success and Error from createOrder produce output. Loading and Unspecified are
            // dropped, so the caller sees no progress state for the create step itself.
            remote
                .createOrder(createOrderRequest.toRequestDto())
                .catch { emit(ResponseResource.Error()) }
                .collect {
                    // On success the cart is cleared, then the created order's details are loaded
                    (it as? ResponseResource.Success)?.data?.id?.let { orderId ->
                        cartRepository.deleteCart().collect { cartResponse ->
                            if (cartResponse is ResponseResource.Success)
                                // The order details are loaded only after deleteCart emits
                                // Success. If the cart deletion fails or only emits other states,
                                // nothing is emitted for an order that was already created. If a
                                // Success carries a null id, both the cart deletion and the
                                // details load are skipped.
                                emitAll(getCustomerOrdersById(orderId))
                        }
                    }

                    (it as? ResponseResource.Error)?.let {
                        // The remote error details are dropped here, and a bare Error is emitted.
                        // This differs from the other methods, which forward errorMessage.
                        emit(ResponseResource.Error())
                    }
                }
        }

    /**
     * Unlike confirmOrder, this does not clear the cart. It returns whatever the remote emits,
     * including the new order id on Success.
     */
    override suspend fun confirmOrderV2(createOrderRequest: CreateOrderV2Request): Flow<ResponseResource<Long>> =
        flow {
            remote.createOrderV2(createOrderRequest.toRequestDto())
                .catch { emit(ResponseResource.Error()) }
                .collect {
                    // Every state passes through unchanged. Only a thrown exception is rewritten,
                    // into a bare Error.
                    emit(it)
                }
        }

    override suspend fun cancelOrder(orderId: Long, cancelOrder: CancelOrder): Flow<ResponseResource<Unit>> =
        flow {
            remote
                .cancelOrder(orderId, cancelOrder.toRequestDto())
                .catch { emit(ResponseResource.Error()) }
                .collect {
                    // The Unit result passes through untouched, so there is no mapper step that
                    // could throw.
                    emit(it)
                }
        }

    override suspend fun checkCouponStatus(
        cartId: Long,
        createOrderRequest: CreateOrderRequest
    ): Flow<ResponseResource<CouponResponse>> =
        flow {
            // This is the only method that reduces an error to text. The exception message wins
            // over the description. If both are null, the Error carries null.
            remote
                .checkCouponStatus(cartId, createOrderRequest.toCouponRequestDto())
                .catch { emit(ResponseResource.Error()) }
                .collect {
                    emit(
                        when (it) {
                            is ResponseResource.Error -> ResponseResource.Error(
                                it.errorMessage?.exception?.message ?: it.errorMessage?.description
                            )

                            is ResponseResource.Loading -> ResponseResource.Loading()
                            is ResponseResource.Success -> ResponseResource.Success(
                                couponMapper(it.data)
                            )

                            is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                        }
                    )
                }

        }

    /**
     * This uses the same request mapping as confirmOrder, toRequestDto. checkCouponStatus uses
     * toCouponRequestDto instead.
     */
    override suspend fun checkout(
        cartId: Long,
        createOrderRequest: CreateOrderRequest
    ): Flow<ResponseResource<CheckoutDetails>> = flow {
        remote
            .checkout(cartId, createOrderRequest.toRequestDto())
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            checkoutMapper(
                                it.data
                            )
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)

                        is ResponseResource.Loading -> ResponseResource.Loading()
                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                    }
                )
            }
    }

    override suspend fun checkoutV2(
        cartId: Long,
        checkoutV2Request: CheckoutV2Request
    ): Flow<ResponseResource<CheckoutDetailsV2>> = flow {
        remote
            .checkoutV2(cartId, checkoutV2Request.toRequestDto())
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            checkoutV2Mapper(
                                it.data
                            )
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)
                        is ResponseResource.Loading -> ResponseResource.Loading()
                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                    }
                )
            }
    }

    /**
     * A successful payment change returns the full order, mapped with transform.
     * getCustomerOrdersById uses transformToCustomerDetails for the same result type.
     */
    override suspend fun changeOrderPayment(
        orderId: Long,
        changePaymentRequest: ChangePaymentMethodRequest
    ): Flow<ResponseResource<OrderCustomerDetails>> = flow {
        remote
            .changeOrderPayment(orderId, changePaymentRequest.toRequestDto())
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            getCustomerOrdersMapper.transform(
                                it.data
                            )
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)
                        is ResponseResource.Loading -> ResponseResource.Loading()
                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                    }
                )
            }
    }

    /**
     * Each collection makes one remote call. Every value that call emits is mapped to a Location.
     */
    override suspend fun trackDriver(driverId: String): Flow<ResponseResource<Location>> = flow {
        remote
            .trackDriver(driverId)
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            trackDriverMapper.transform(
                                it.data
                            )
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)
                        is ResponseResource.Loading -> ResponseResource.Loading()
                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                    }
                )
            }
    }

    override suspend fun reorder(orderId: Long): Flow<ResponseResource<Unit>> = flow {
        remote
            .reorder(orderId)
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(it)
            }
    }

    /**
     * The token is passed through to the remote as given, with no check for empty or blank values
     * here.
     */
    override suspend fun getGiftMissingInfoByToken(token: String): Flow<ResponseResource<GiftMissingInfo>> = flow {
        remote
            .getGiftMissingInfoByToken(token)
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(
                    when (it) {
                        is ResponseResource.Success -> ResponseResource.Success(
                            giftMissingInfoMapper.transform(it.data)
                        )

                        is ResponseResource.Error -> ResponseResource.Error(it.errorMessage)
                        is ResponseResource.Loading -> ResponseResource.Loading()
                        is ResponseResource.Unspecified -> ResponseResource.Unspecified()
                    }
                )
            }
    }

    /**
     * The token is passed as given to the remote call. The request body is converted with
     * toRequestDto before the remote flow exists, so an exception from that conversion is not
     * caught below.
     */
    override suspend fun submitGiftMissingInfo(
        token: String,
        giftMissingInfoRequest: GiftMissingInfoRequest
    ): Flow<ResponseResource<Unit>> = flow {
        remote
            .submitGiftMissingInfo(token, giftMissingInfoRequest.toRequestDto())
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(it)
            }
    }

    /**
     * The Unit result passes through untouched. A thrown exception becomes a bare Error, as in
     * reorder and submitGiftMissingInfo.
     */
    override suspend fun rejectGift(token: String): Flow<ResponseResource<Unit>> = flow {
        remote
            .rejectGift(token)
            .catch { emit(ResponseResource.Error()) }
            .collect {
                emit(it)
            }
    }
}
