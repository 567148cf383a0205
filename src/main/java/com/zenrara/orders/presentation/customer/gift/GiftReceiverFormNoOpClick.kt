/*
 * Zero-argument callback that does nothing when invoked, serving as a placeholder click handler.
 */
package com.zenrara.orders.presentation.customer.gift

class GiftReceiverFormNoOpClick : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
