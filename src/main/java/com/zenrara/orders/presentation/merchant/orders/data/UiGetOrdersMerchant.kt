/*
 * Combines the per-status counts with the list of mapped merchant orders.
 */
package com.zenrara.orders.presentation.merchant.orders.data

data class UiGetOrdersMerchant(
    val counts: List<UiCount>,
    val orders: List<UiMerchantOrder>
)
