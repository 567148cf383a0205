/*
 * Four payment states for an order; declaration order sets each ordinal.
 */
package com.zenrara.orders.domain.model.merchant

enum class OrderPaymentStatus {
    PENDING,
    WAITING,
    NOT_PAID,
    PAID
}
