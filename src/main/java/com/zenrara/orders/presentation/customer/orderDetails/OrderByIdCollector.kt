/*
 * Turns each order-details response into screen state held by the view model. An error clears the
 * order and sets either an auth prompt or a general error. A success maps the order and fills the
 * coupon, countdown, payment, address, map and button fields in one state update. After that
 * update, a success may start a countdown for new non-gift orders, request payment methods for
 * unpaid orders, and restart the periodic refresh while the order is still active. The collector
 * keeps no state of its own: it reads and writes the view model's shared state flow and uses its
 * mappers and helper methods.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.domain.model.customer.OrderPaymentStatus
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsEvents
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.data.UiPaymentMethod

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class OrderByIdCollector(private val viewModel: OrderCustomerDetailsViewModel) :
    FlowCollector<ResponseResource<OrderCustomerDetails>> {
    override suspend fun emit(value: ResponseResource<OrderCustomerDetails>) {
        when (value) {
            is ResponseResource.Error -> {
                // Exactly one of authException and error is set, chosen by whether the failure is
                // an AuthenticationException, and both dialog buttons only dismiss it. Data is set
                // to null, so a failed reload also drops any order shown before.
                viewModel._orderDetailState.update {
                    it.copy(
                        data = null,
                        isLoading = false,
                        authException = if (value.error is AuthenticationException) {
                            AuthenticationException(value.error.message, negativeAction = {
                                viewModel.dismissError()
                            }, positiveAction = {
                                viewModel.dismissError()
                            })
                        } else null,
                        error = if (value.error !is AuthenticationException) {
                            UiError(
                                value.error.message.orEmpty(),
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.dismissError() }
                            )
                        } else null,
                    )
                }
            }

            is ResponseResource.Success -> {
                // Mapped once and reused both as the displayed data and as the source of the
                // address text in getOrderAddress.
                val orderUiModel = viewModel.uiOrdersMapper.mapToUI(value.data)

                // A non-empty coupon code shows the coupon layout, but "-" shows it without
                // marking it correct. The countdown text keeps its current value unless the order
                // is CANCELED or TIMED_OUT, which force "00:00". The payment method is rebuilt
                // from the order: card fields are null when there is no card, the scheme falls
                // back to VISA, and cvvDigits keeps the previous selection's value or 3. Delivery
                // details are hidden for digital orders and for gift orders unless giftInfo says
                // the recipient location is known, so a gift with null giftInfo hides them.
                viewModel._orderDetailState.update { currentState ->
                    currentState.copy(
                        data = orderUiModel,
                        // "-" stands for an order without a usable coupon
                        isCouponCorrect = value.data.couponCode.isNotEmpty() && value.data.couponCode != "-",
                        couponCode = value.data.couponCode,
                        showCouponLayout = value.data.couponCode.isNotEmpty(),
                        couponSuccessMsg = value.data.couponSuccessMsg,
                        timerValue = if (value.data.orderCustomerStatus.orderState != OrderCustomerDetails.OrderState.CANCELED &&
                            value.data.orderCustomerStatus.orderState != OrderCustomerDetails.OrderState.TIMED_OUT
                        ) viewModel._orderDetailState.value.timerValue
                        else "00:00",
                        uiPurchaseSummary = viewModel.uiPurchaseSummaryMapper.mapToUI(value.data),
                        isLoading = false,
                        fullAddressText = getOrderAddress(value, orderUiModel),
                        selectedPaymentMethod = UiPaymentMethod(
                            value.data.payment.paymentMethodType,
                            viewModel.getPaymentMethodLabel(
                                value.data.payment.paymentMethodType,
                                value.data.paymentCard?.cardNumber
                            ),
                            value.data.paymentCard?.id,
                            value.data.paymentCard?.cardNumber,
                            value.data.paymentCard?.expiryDate?.let { "${it.monthNumber}/${it.year}" },
                            value.data.paymentCard?.scheme ?: CardScheme.VISA,
                            value.data.paymentCard?.scheme == CardScheme.MADA,
                            viewModel._orderDetailState.value.selectedPaymentMethod?.cvvDigits ?: 3,
                            value.data.payment.paymentMethodType == PaymentMethodType.CREDIT_CARD ||
                                    value.data.payment.paymentMethodType == PaymentMethodType.TAMARA,
                            when (value.data.payment.paymentMethodType) {
                                // Expiry is the month number and year joined by a slash, with no
                                // zero-padding of the month; a credit-card order with no card or
                                // no expiry yields an empty string.
                                PaymentMethodType.CREDIT_CARD ->
                                    value.data.paymentCard?.expiryDate?.let { "${it.monthNumber}/${it.year}" } ?: ""

                                // TAMARA orders show the order's buy-now-pay-later message here,
                                // and every other payment type gets an empty string.
                                PaymentMethodType.TAMARA -> value.data.buyNowPayLaterMessage
                                else -> ""
                            },
                            isEnabled = true,
                            isSelected = true
                        ),
                        mapState = getOrderLocation(value.data),
                        showPaymentList = viewModel.shouldShowPaymentList(value.data),
                        showChangePaymentButton = viewModel.shouldShowChangePaymentButton(),
                        paymentButtonEnabled = viewModel.isPaymentValid(),
                        showTrackOrderButton = value.data.canTrackOrder,
                        showInvoiceButton = value.data.invoiceUrl.isNotEmpty(),
                        minOrderAmount = Double.MIN_VALUE,
                        maxOrderAmount = Double.MAX_VALUE,
                        showPaymentButton = viewModel.shouldShowPaymentButton(value.data),
                        showNativePaymentButton = viewModel.shouldShowNativePaymentButton(value.data),
                        showPaymentRequiredMessage = viewModel.shouldShowPaymentRequiredMessage(value.data),
                        showReorderButton = value.data.canReorder,
                        showDeliveryDetailsSection = value.data.orderCustomerType.id != OrderCustomerType.ORDER_TYPE_DIGITAL && (!value.data.isGiftOrder || value.data.giftInfo?.isRecipientLocationKnown == true),
                        authException = null,
                        error = null
                    )
                }
                // The countdown runs only for NEW orders that are not gifts, measured from the
                // creation time with the order's own timeout interval.
                if (value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.NEW && !value.data.isGiftOrder) {
                    viewModel.startTimer(
                        value.data.createdOn,
                        timeoutIntervalInMinutes = value.data.timeoutIntervalInMinutes
                    )
                }

                // Any payment status other than PAID requests the payment methods through an
                // event.
                if (value.data.payment.paymentStatus != OrderPaymentStatus.PAID) viewModel.onEvent(
                    OrderDetailsEvents.GetPaymentMethods
                )

                // Only orders outside these five final states keep refreshing; any other state,
                // NEW included, restarts the refresh.
                if (value.data.orderCustomerStatus.orderState != OrderCustomerDetails.OrderState.CANCELED &&
                    value.data.orderCustomerStatus.orderState != OrderCustomerDetails.OrderState.REJECTED &&
                    value.data.orderCustomerStatus.orderState != OrderCustomerDetails.OrderState.TIMED_OUT &&
                    value.data.orderCustomerStatus.orderState != OrderCustomerDetails.OrderState.DELIVERED &&
                    value.data.orderCustomerStatus.orderState != OrderCustomerDetails.OrderState.PICKED_UP
                ) {
                    // The old job is cancelled before the new one is stored, so each success
                    // replaces the previous refresh job instead of adding another one beside it.
                    viewModel.refreshOrderDetailsJob?.cancel()
                    viewModel.refreshOrderDetailsJob = viewModel.autoRefreshOrder()
                }
                // Payment validity is evaluated again once the new order is committed and the
                // calls above have run. The value computed inside the first update lambda was
                // taken before that state was stored.
                viewModel._orderDetailState.update {
                    it.copy(paymentButtonEnabled = viewModel.isPaymentValid())
                }
            }
        }
    }

    /**
     * Delivery and global-shipping orders use the mapped address text and pickup orders use the
     * branch name. Any other type, digital included, falls to the else branch and leaves
     * fullAddressText null.
     */
    private fun getOrderAddress(
        orderResponse: ResponseResource.Success<OrderCustomerDetails>,
        orderUiModel: UiOrderItem
    ) = when (orderResponse.data.orderCustomerType.id) {
        OrderCustomerType.ORDER_TYPE_DELIVERY ->
            orderUiModel.orderAddress?.fullAddressText

        OrderCustomerType.ORDER_TYPE_PICKUP -> orderResponse.data.branchName
        OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING ->
            orderUiModel.orderAddress?.fullAddressText

        else -> null
    }


    /**
     * Pickup centres the map and marker on the branch at zoom 12, and delivery centres them on the
     * address location at zoom 14. Global shipping and any other type get a default MapState, and
     * a delivery order without an address passes null positions.
     */
    private fun getOrderLocation(order: OrderCustomerDetails) =
        when (order.orderCustomerType.id) {
            OrderCustomerType.ORDER_TYPE_PICKUP ->
                MapState(
                    mapPosition = order.branchLocation, mapZoomLevel = 12f,
                    markerPosition = order.branchLocation
                )

            OrderCustomerType.ORDER_TYPE_DELIVERY ->
                MapState(
                    mapPosition = order.orderAddress?.location, mapZoomLevel = 14f,
                    markerPosition = order.orderAddress?.location
                )

            else -> MapState()
        }


}
