/*
 * Defines the closed set of events for order details. Each user action or step is one subtype:
 * data classes carry a payload, such as an order id, a payment method or a wallet response, and
 * data objects stand for signals with no data. Because the class is sealed, a `when` over it can
 * be exhaustive, so adding a subtype makes every such `when` handle it.
 */
package com.zenrara.orders.presentation.customer.orderDetails.data

import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem
import com.zenrara.payment.domain.model.ApplePayResponse
import com.zenrara.payment.domain.model.SamsungPayResponse
import com.zenrara.payment.presentation.data.UiPaymentMethod

sealed class OrderDetailsEvents {
    /**
     * Data class subtypes compare by their payload, so two SetCancellationReason events with the
     * same reason are equal. The reason and the note arrive as separate events.
     */
    data class SetCancellationReason(val reason: CancellationReason) : OrderDetailsEvents()
    data class SetCancellationNote(val note: String) : OrderDetailsEvents()
    data object OnConfirmCancellationClick : OrderDetailsEvents()
    data class OnProductClicked(val uiOrderProductItem: UiOrderItem.UiOrderProductItem) :
        OrderDetailsEvents()

    /**
     * Handled events like this one carry no data. Each data object is a single instance, so
     * matching it in a `when` needs no arguments.
     */
    data object OnProductClickHandled : OrderDetailsEvents()

    data object GetPaymentMethods : OrderDetailsEvents()
    data class GetOrderById(val orderId: Long) : OrderDetailsEvents()
    data object OnRetryPaymentListButtonClicked : OrderDetailsEvents()
    data class CancelOrder(val orderId: Long) : OrderDetailsEvents()
    data class SetPaymentMethod(val paymentMethod: UiPaymentMethod) : OrderDetailsEvents()
    data object OnCancelOrderClick : OrderDetailsEvents()
    data object OnCancelOrderSheetDismiss : OrderDetailsEvents()
    data object OnChangePaymentButtonClicked : OrderDetailsEvents()

    data object OnPaymentButtonClicked : OrderDetailsEvents()

    data object OnTrackOrderClicked : OrderDetailsEvents()
    data object OnTrackOrderClickHandled : OrderDetailsEvents()
    data object OnBranchClickHandled : OrderDetailsEvents()
    data object OnInvoiceClickHandled : OrderDetailsEvents()
    data object OnInvoiceClicked : OrderDetailsEvents()

    data class OnBranchClicked(val branchId: Long) :
        OrderDetailsEvents()

    data class OnReorderButtonClicked(val orderId: Long) : OrderDetailsEvents()
    data object OnReorderHandled : OrderDetailsEvents()

    data object OnFollowPaymentUrlHandled : OrderDetailsEvents()

    data class ToggleOrderDetailsRefresh(val refresh: Boolean) : OrderDetailsEvents()
    /**
     * The two wallet submissions carry different response types, so a handler can tell Samsung Pay
     * from Apple Pay by subtype alone.
     */
    data class SubmitSamsungPayResponse(val samsungPayResponse: SamsungPayResponse) : OrderDetailsEvents()
    data class SubmitApplePayResponse(val applePayResponse: ApplePayResponse) : OrderDetailsEvents()
    data class SetCvv(val cvv: String) : OrderDetailsEvents()
    data object OnDismissCvvSheet : OrderDetailsEvents()
    data object OnAddCardFinished : OrderDetailsEvents()
}
