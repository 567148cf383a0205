/*
 * Sealed set of actions the customer orders screen can send: paging, pull-to-refresh, choosing
 * all, active or past orders, and clicks on an order, branch or product, so a when over these
 * events can be exhaustive.
 */
package com.zenrara.orders.presentation.customer.orders.data

import com.zenrara.orders.domain.model.customer.OrderCustomerType

sealed class OrdersEvents {
    object LoadMore: OrdersEvents()
    object OnPullToRefresh: OrdersEvents()
    object SetAllOrders: OrdersEvents()
    object SetActiveOrders: OrdersEvents()
    object SetPastOrders: OrdersEvents()

    data class OnOrderClicked(val uiOrderItem: UiOrderItem) : OrdersEvents()
    /**
     * Each click event that carries data is paired with an argument-free Handled object.
     */
    object OnOrderClickHandled: OrdersEvents()

    data class OnBranchClicked(val branchId: Long, val orderCustomerType: OrderCustomerType) : OrdersEvents()
    object OnBranchClickHandled: OrdersEvents()

    data class OnProductClicked(val uiOrderProductItem: UiOrderItem.UiOrderProductItem, val orderCustomerType: OrderCustomerType) : OrdersEvents()
    object OnProductClickHandled: OrdersEvents()
}
