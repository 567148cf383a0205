/*
 * Pairs the total order count with the count of active orders.
 */
package com.zenrara.profile.domain.model

data class OrdersCount(
    val allOrdersCount: Int,
    val activeOrdersCount: Int
)
