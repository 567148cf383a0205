/*
 * A cancellation option as shown to the user: its id and label.
 */
package com.zenrara.orders.presentation.customer.orderDetails.data

data class CancellationReason(
    val reasonId: Int,
    val reasonLabel: String,
)
