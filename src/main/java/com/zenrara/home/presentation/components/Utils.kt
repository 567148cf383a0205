/*
 * Maps an order state to the Android string resource id used as its status label. Only
 * OUT_FOR_DELIVERY changes wording with the shipping mode.
 */
package com.zenrara.home.presentation.components

import com.zenrara.home.R
import com.zenrara.home.domain.model.OrderDetails.OrderState

/**
 * Returns a resource id, not text; the caller resolves it, for example with stringResource. States
 * not listed below reach the else branch and get the same label as NEW.
 */
fun OrderState.label(isGlobalShipping: Boolean): Int {
    return when (this) {
        OrderState.ACCEPTED -> R.string.order_status_accepted
        OrderState.READY -> R.string.order_status_ready
        OrderState.NEW -> R.string.order_status_new
        // For example, OUT_FOR_DELIVERY with isGlobalShipping true gives order_status_shipped;
        // with false it gives order_status_out_for_delivery.
        OrderState.OUT_FOR_DELIVERY -> if (isGlobalShipping)
            R.string.order_status_shipped
        else
            R.string.order_status_out_for_delivery

        OrderState.PICKED_UP -> R.string.order_status_picked_up
        OrderState.DELIVERED -> R.string.order_status_delivered
        OrderState.CANCELED -> R.string.order_status_canceled
        OrderState.REJECTED -> R.string.order_status_rejected
        OrderState.TIMED_OUT -> R.string.order_status_timed_out
        OrderState.NOT_DELIVERED -> R.string.order_status_not_delivered
        OrderState.NOT_PICKED_UP -> R.string.order_status_not_picked_up
        else -> R.string.order_status_new
    }
}
