/*
 * Pairs an id and name with a nested OrderDetails.OrderState value.
 */
package com.zenrara.home.domain.model

data class OrderStatus(
    val id: Int,
    val name: String,
    val orderState: OrderDetails.OrderState
)
