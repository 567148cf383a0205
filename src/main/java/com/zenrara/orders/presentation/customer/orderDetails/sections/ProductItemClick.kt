/*
 * Wraps a click callback so that every invocation is forwarded directly to it.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

class ProductItemClick(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
