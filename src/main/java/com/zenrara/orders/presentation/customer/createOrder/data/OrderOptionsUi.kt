/*
 * Pairs a UiOrderType with enabled and selected flags for one option.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

data class OrderOptionsUi(
    val type: UiOrderType,
    val isEnable: Boolean,
    val isSelected: Boolean
)
