/*
 * Callable with no arguments whose invocation does nothing, filling a required click handler.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

internal class RedeemableCodeNoOp : (() -> Unit) {
    override fun invoke() {
        // do nothing
    }
}
