/*
 * Turns each result of a periodic order-details fetch into screen state held by
 * OrderCustomerDetailsViewModel. A success is mapped to UI models by the view model's mappers and
 * merged into its mutable state flow. Fields the user controls, such as a changed payment method
 * and the running timer, are kept from the previous state. When the fetched order has reached a
 * final state, the collector sends an event to the view model to stop further refreshes; errors
 * leave the state untouched.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsEvents
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.data.UiPaymentMethod

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Has no state of its own; every emission reads and writes the state flow and helpers of the given
 * view model.
 */
internal class AutoRefreshOrderCollector(
    private val model: OrderCustomerDetailsViewModel
) : FlowCollector<ResponseResource<OrderCustomerDetails>> {

    override suspend fun emit(value: ResponseResource<OrderCustomerDetails>) {
        when (value) {
            is ResponseResource.Success -> {

                // The mapped order is reused below only for the address text, while the map,
                // payment and flag fields read the raw domain data.
                val item = model.uiOrdersMapper.mapToUI(value.data)
                // The coupon layout appears for any non-empty code, but a code of "-" is not
                // counted as correct. The delivery details section is hidden for digital orders,
                // and for gift orders unless gift info exists and the recipient's location is
                // known.
                model._orderDetailState.update {
                    // The new state is copied from the flow's current value, so every field not
                    // listed here, such as isCancelled or dialog flags, carries over unchanged
                    // between refreshes.
                    model._orderDetailState.value.copy(
                        data = item,
                        isLoading = false,

                        uiPurchaseSummary = model.uiPurchaseSummaryMapper.mapToUI(value.data),
                        fullAddressText = when (value.data.orderCustomerType.id) {
                            // Delivery and global shipping show the mapped address text, pickup
                            // shows the branch name, and any other type, such as digital, gets
                            // null.
                            OrderCustomerType.ORDER_TYPE_DELIVERY -> item.orderAddress?.fullAddressText
                            OrderCustomerType.ORDER_TYPE_PICKUP -> value.data.branchName
                            OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING -> item.orderAddress?.fullAddressText
                            else -> null
                        },
                        mapState = when (value.data.orderCustomerType.id) {
                            // Delivery orders centre the map and marker on the customer's address
                            // at zoom 14; a missing address leaves both positions null.
                            OrderCustomerType.ORDER_TYPE_DELIVERY -> MapState(
                                mapPosition = value.data.orderAddress?.location,
                                mapZoomLevel = 14f,
                                markerPosition = value.data.orderAddress?.location
                            )

                            // Pickup orders use the branch location at the wider zoom 12; every
                            // other type, including global shipping, falls back to a default
                            // MapState.
                            OrderCustomerType.ORDER_TYPE_PICKUP -> MapState(
                                mapPosition = value.data.branchLocation,
                                mapZoomLevel = 12f,
                                markerPosition = value.data.branchLocation
                            )

                            else -> MapState()
                        },
                        // The payment method from the server is only shown while the user has not picked another one
                        selectedPaymentMethod = if (!model._orderDetailState.value.userChangedPaymentMethod) UiPaymentMethod(
                            cardId = value.data.paymentCard?.id,
                            paymentMethodType = value.data.payment.paymentMethodType,
                            paymentLabel = model.getPaymentMethodLabel(
                                paymentMethodType = value.data.payment.paymentMethodType,
                                cardNumber = value.data.paymentCard?.cardNumber
                            ),
                            expiryDate = value.data.paymentCard?.expiryDate?.let { "${it.monthNumber}/${it.year}" } ?: "",
                            cardNo = value.data.paymentCard?.cardNumber,
                            cardScheme = value.data.paymentCard?.scheme ?: CardScheme.VISA,
                            cvvDigits = model._orderDetailState.value.selectedPaymentMethod?.cvvDigits ?: 3,
                            cvvRequired = value.data.paymentCard?.scheme == CardScheme.MADA,
                            showPaymentSubLabel = value.data.payment.paymentMethodType == PaymentMethodType.CREDIT_CARD || value.data.payment.paymentMethodType == PaymentMethodType.TAMARA,
                            paymentSubLabel = when (value.data.payment.paymentMethodType) {
                                // Only Tamara and credit card payments show a sub-label: Tamara
                                // shows the order's buy-now-pay-later message, and a card shows
                                // its expiry joined as month/year, so month 5 of year 2027 gives
                                // 5/2027. The cvvDigits value above is kept from the prior
                                // selection or defaults to 3, and a CVV is required only for MADA
                                // cards.
                                PaymentMethodType.TAMARA -> value.data.buyNowPayLaterMessage
                                PaymentMethodType.CREDIT_CARD -> value.data.paymentCard?.expiryDate?.let { "${it.monthNumber}/${it.year}" } ?: ""
                                else -> ""
                            },
                            isEnabled = true,
                            isSelected = true
                        ) else model._orderDetailState.value.selectedPaymentMethod,
                        showPaymentList = model.shouldShowPaymentList(value.data),
                        showChangePaymentButton = model.shouldShowChangePaymentButton(),
                        paymentButtonEnabled = model.isPaymentValid(),
                        showPaymentButton = model.shouldShowPaymentButton(value.data),
                        showNativePaymentButton = model.shouldShowNativePaymentButton(value.data),
                        showPaymentRequiredMessage = model.shouldShowPaymentRequiredMessage(value.data),
                        showTrackOrderButton = value.data.canTrackOrder,
                        showInvoiceButton = value.data.invoiceUrl.isNotEmpty(),
                        couponCode = value.data.couponCode,
                        isCouponCorrect = value.data.couponCode.isNotEmpty() && value.data.couponCode != "-",
                        showCouponLayout = value.data.couponCode.isNotEmpty(),
                        couponSuccessMsg = value.data.couponSuccessMsg,
                        timerValue =
                            if (
                                value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.CANCELED ||
                                value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.TIMED_OUT
                            ) "00:00"
                            else model._orderDetailState.value.timerValue,
                        showReorderButton = value.data.canReorder,
                        showDeliveryDetailsSection =
                            value.data.orderCustomerType.id != OrderCustomerType.ORDER_TYPE_DIGITAL
                                    && (
                                    !value.data.isGiftOrder || (
                                            value.data.isGiftOrder
                                                    && value.data.giftInfo != null
                                                    && value.data.giftInfo?.isRecipientLocationKnown == true
                                            )
                                    )
                    )
                }

                // The timer was zeroed above only for cancelled and timed-out orders, but
                // refreshing stops for all five final states, including rejected, delivered and
                // picked-up ones.
                if (value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.CANCELED
                    || value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.REJECTED
                    || value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.TIMED_OUT
                    || value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.DELIVERED
                    || value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.PICKED_UP
                ) {
                    // Passing false asks the view model to turn auto refresh off; this collector
                    // never turns it back on.
                    model.onEvent(OrderDetailsEvents.ToggleOrderDetailsRefresh(false))
                }

            }

            is ResponseResource.Error -> {}
        }
    }
}
