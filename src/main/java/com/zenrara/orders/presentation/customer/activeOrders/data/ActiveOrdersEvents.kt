/*
 * Defines the events the active-orders screen can send: load the orders, click an order, mark the
 * click handled, or dismiss an order.
 */
package com.zenrara.orders.presentation.customer.activeOrders.data

sealed class ActiveOrdersEvents {
    object GetActiveOrders : ActiveOrdersEvents()
    data class OnOrderClicked(val uiActiveOrderItem: UiActiveOrderItem) : ActiveOrdersEvents()
    object OnOrderClickHandled : ActiveOrdersEvents()
    data class OnOrderDismissed(val uiActiveOrderItem: UiActiveOrderItem) : ActiveOrdersEvents()
}
