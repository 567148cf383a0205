/*
 * A click handler whose invocation does nothing, usable wherever a no-argument callback is
 * expected.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

class DigitalProductItemNoOpClick : () -> Unit {
    override fun invoke() {}
}
