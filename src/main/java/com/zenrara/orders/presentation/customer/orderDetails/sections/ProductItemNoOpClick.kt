/*
 * A click handler that performs no action when invoked, filling any no-argument callback slot.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

class ProductItemNoOpClick : () -> Unit {
    override fun invoke() {}
}
