/*
 * Immutable status record pairs an id and name with an order state.
 */
package com.zenrara.orders.domain.model.customer

data class OrderCustomerStatus(
    val id: Int,
    val name: String,
    val orderState: OrderCustomerDetails.OrderState
)
