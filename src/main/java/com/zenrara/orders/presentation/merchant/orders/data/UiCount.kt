/*
 * Pairs an order status, by name and numeric id, with the number of orders in it.
 */
package com.zenrara.orders.presentation.merchant.orders.data

data class UiCount(
    val count: Int,
    val status: String,
    val statusId: Int
)
