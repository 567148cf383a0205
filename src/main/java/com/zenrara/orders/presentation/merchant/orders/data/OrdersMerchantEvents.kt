/*
 * Defines the actions the merchant orders screen sends: a live-refresh toggle that carries a flag,
 * and argument-free singleton requests for order groups and history.
 */
package com.zenrara.orders.presentation.merchant.orders.data

sealed class OrdersMerchantEvents {
    data class ToggleLiveOrderRefresh(val refresh: Boolean) : OrdersMerchantEvents()

    object GetReadyLiveOrder : OrdersMerchantEvents()
    object GetAcceptedLiveOrder : OrdersMerchantEvents()
    object GetNewLiveOrder : OrdersMerchantEvents()
    object GetHistory : OrdersMerchantEvents()
}
