/*
 * Wraps a click callback so each invocation is forwarded to it unchanged.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

class DigitalProductItemClick(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
