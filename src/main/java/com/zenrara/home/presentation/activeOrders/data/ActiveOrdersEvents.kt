/*
 * Sealed set of actions for the active-orders screen: loading orders, clicking or dismissing one
 * order, and marking a click as handled.
 */
package com.zenrara.home.presentation.activeOrders.data

sealed class ActiveOrdersEvents {
    object GetActiveOrders : ActiveOrdersEvents()
    data class OnOrderClicked(val uiActiveOrderItem: UiActiveOrderItem) : ActiveOrdersEvents()
    data class OnOrderDismissed(val uiActiveOrderItem: UiActiveOrderItem) : ActiveOrdersEvents()
    object OnOrderClickHandled : ActiveOrdersEvents()
}
