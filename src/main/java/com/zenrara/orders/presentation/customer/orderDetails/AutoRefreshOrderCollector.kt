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
 * Applies each auto-refresh result to the model's order details state. Errors are ignored, so the
 * last shown state stays on screen until a later success.
 */
internal class AutoRefreshOrderCollector(
    private val model: OrderCustomerDetailsViewModel
) : FlowCollector<ResponseResource<OrderCustomerDetails>> {

    override suspend fun emit(value: ResponseResource<OrderCustomerDetails>) {
        when (value) {
            is ResponseResource.Success -> {

                // Mapped once because both the order and the delivery address label are read from
                // the mapped item.
                val item = model.uiOrdersMapper.mapToUI(value.data)
                // Fields not set here stay as they were, including userChangedPaymentMethod and,
                // outside cancelled or timed out orders, the running timer text.
                model._orderDetailState.update {
                    model._orderDetailState.value.copy(
                        order = item,
                        isLoading = false,

                        purchaseSummary = model.uiPurchaseSummaryMapper.mapToUI(value.data),
                        addressLabel = when (value.data.orderCustomerType.id) {
                            // Delivery and global shipping show the mapped address, and pickup
                            // shows the branch name. Any other order type, or a missing address,
                            // leaves the label null.
                            OrderCustomerType.ORDER_TYPE_DELIVERY -> item.orderAddress?.fullAddressText
                            OrderCustomerType.ORDER_TYPE_PICKUP -> value.data.branchName
                            OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING -> item.orderAddress?.fullAddressText
                            else -> null
                        },
                        mapState = when (value.data.orderCustomerType.id) {
                            // Delivery centres the marker on the customer address at zoom 14, and
                            // pickup on the branch at zoom 12. Every other type, including global
                            // shipping, gets a default MapState.
                            OrderCustomerType.ORDER_TYPE_DELIVERY -> MapState(
                                center = value.data.orderAddress?.location,
                                zoomLevel = 14f,
                                markerPosition = value.data.orderAddress?.location
                            )

                            OrderCustomerType.ORDER_TYPE_PICKUP -> MapState(
                                center = value.data.branchLocation,
                                zoomLevel = 12f,
                                markerPosition = value.data.branchLocation
                            )

                            else -> MapState()
                        },
                        // The payment method from the server is only shown while the user has not picked another one
                        selectedPaymentMethod = if (!model._orderDetailState.value.userChangedPaymentMethod) UiPaymentMethod(
                            cardId = value.data.paymentCard?.id,
                            type = value.data.payment.paymentMethodType,
                            label = model.getPaymentMethodLabel(
                                method = value.data.payment.paymentMethodType,
                                card = value.data.paymentCard?.cardNumber
                            ),
                            expiry = "${value.data.paymentCard?.expiryDate?.monthNumber}/${value.data.paymentCard?.expiryDate?.year}",
                            last4 = value.data.paymentCard?.cardNumber,
                            scheme = value.data.paymentCard?.scheme ?: CardScheme.VISA,
                            cvvDigits = model._orderDetailState.value.selectedPaymentMethod?.cvvDigits ?: 3,
                            isMada = value.data.paymentCard?.scheme == CardScheme.MADA,
                            isDetailsAvailable = value.data.payment.paymentMethodType == PaymentMethodType.CREDIT_CARD || value.data.payment.paymentMethodType == PaymentMethodType.TAMARA,
                            buyNowPayLaterMessage = when (value.data.payment.paymentMethodType) {
                                // Only TAMARA carries the server's buy now pay later text. Other
                                // non card methods get an empty string.
                                PaymentMethodType.TAMARA -> value.data.buyNowPayLaterMessage
                                // For a credit card this field holds the expiry as month/year,
                                // built the same way as expiry above, with no zero padding on the
                                // month.
                                PaymentMethodType.CREDIT_CARD -> "${value.data.paymentCard?.expiryDate?.monthNumber}/${value.data.paymentCard?.expiryDate?.year}"
                                else -> ""
                            },
                            canSave = true,
                            canReuse = true
                        ) else model._orderDetailState.value.selectedPaymentMethod,
                        shouldShowPaymentList = model.shouldShowPaymentList(value.data),
                        shouldShowChangePaymentButton = model.shouldShowChangePaymentButton(),
                        isPaymentValid = model.isPaymentValid(),
                        shouldShowPaymentButton = model.shouldShowPaymentButton(value.data),
                        shouldShowMpgsPaymentButton = model.shouldShowPaymentButton(value.data),
                        shouldShowNativePaymentButton = model.shouldShowNativePaymentButton(value.data),
                        shouldShowPaymentRequiredMessage = model.shouldShowPaymentRequiredMessage(value.data),
                        canTrackOrder = value.data.canTrackOrder,
                        hasInvoice = value.data.invoiceUrl.isNotEmpty(),
                        couponCode = value.data.couponCode,
                        isCouponCodeApplied = value.data.couponCode.isNotEmpty() && value.data.couponCode != "-",
                        couponDiscountText = value.data.couponCode.isNotEmpty(),
                        couponSuccessMsg = value.data.couponSuccessMsg,
                        timerValue =
                            if (
                                value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.CANCELED ||
                                value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.TIMED_OUT
                            ) "00:00"
                            else model._orderDetailState.value.timerValue,
                        canReorder = value.data.canReorder,
                        canGiftOrder =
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

                // These states are final, so auto-refresh is switched off. This runs after the
                // state update so the final order data is still shown. CANCELED and TIMED_OUT have
                // already forced the timer to "00:00" above.
                if (value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.CANCELED
                    || value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.REJECTED
                    || value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.TIMED_OUT
                    || value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.DELIVERED
                    || value.data.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.PICKED_UP
                ) {
                    model.onEvent(OrderDetailsEvents.ToggleOrderDetailsRefresh(false))
                }

            }

            is ResponseResource.Error -> {}
        }
    }
}
