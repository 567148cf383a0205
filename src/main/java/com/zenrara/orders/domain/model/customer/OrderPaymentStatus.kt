/*
 * Lists the payment states an order can be in.
 */
package com.zenrara.orders.domain.model.customer

enum class OrderPaymentStatus {
    PENDING,
    WAITING,
    NOT_PAID,
    PAID,
}
