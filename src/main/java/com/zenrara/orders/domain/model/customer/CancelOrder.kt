/*
 * Carries a cancellation reason as a plain integer, plus an optional note.
 */
package com.zenrara.orders.domain.model.customer

data class CancelOrder(
    val reason: Int, val note: String?
)
