/*
 * Defines every action the merchant order-details screen can raise, as a sealed class so a handler
 * can match all cases exhaustively with when; some carry data (an order id, a minute count, an
 * order item, a refresh flag) and the rest are singleton objects.
 */
package com.zenrara.orders.presentation.merchant.orderDetails.data

import com.zenrara.orders.presentation.merchant.orders.data.UiMerchantOrder

sealed class OrderMerchantDetailsEvents {
    data class GetOrderById(val orderId: Int) : OrderMerchantDetailsEvents()
    object AcceptOrder : OrderMerchantDetailsEvents()
    object ReadyOrder : OrderMerchantDetailsEvents()
    object SetStoreClosed : OrderMerchantDetailsEvents()
    object RejectOrder : OrderMerchantDetailsEvents()
    object SetStoreBusy : OrderMerchantDetailsEvents()
    /**
     * The minute count is carried as given, with no range check here.
     */
    data class SetBusyTime(val numberofmin: Int) : OrderMerchantDetailsEvents()
    object SetStoreItemOutOfStock : OrderMerchantDetailsEvents()
    data class AddToOutOfStockItems(val product: UiMerchantOrder.UiOrderItems) : OrderMerchantDetailsEvents()
    data class RemoveOutOfStockItems(val product: UiMerchantOrder.UiOrderItems) : OrderMerchantDetailsEvents()
    data class ToggleOrderDetailsRefresh(val refresh: Boolean) : OrderMerchantDetailsEvents()
}
