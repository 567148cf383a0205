/*
 * Maps each customer order state to a theme color and a string resource id for its status label.
 * The color getter is composable because it reads MaterialTheme.colorScheme, so it can only be
 * used during composition. The label function is a plain function that returns an Int resource id,
 * which the caller resolves to text.
 */
package com.zenrara.orders.presentation.customer.orders

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zenrara.orders.R
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails

/**
 * States that end without success (canceled, rejected, timed out, not delivered, not picked up)
 * use the error color. Every other listed state, and any unlisted one through else, uses primary.
 */
val OrderCustomerDetails.OrderState.color: Color
    @Composable
    get() = when (this) {
        OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY -> MaterialTheme.colorScheme.primary
        OrderCustomerDetails.OrderState.ACCEPTED,
        OrderCustomerDetails.OrderState.READY,
        OrderCustomerDetails.OrderState.PICKED_UP,
        OrderCustomerDetails.OrderState.NEW,
        OrderCustomerDetails.OrderState.DELIVERED -> MaterialTheme.colorScheme.primary
        OrderCustomerDetails.OrderState.CANCELED,
        OrderCustomerDetails.OrderState.REJECTED,
        OrderCustomerDetails.OrderState.TIMED_OUT,
        OrderCustomerDetails.OrderState.NOT_DELIVERED,
        OrderCustomerDetails.OrderState.NOT_PICKED_UP -> MaterialTheme.colorScheme.error
        else -> MaterialTheme.colorScheme.primary
    }

/**
 * Only OUT_FOR_DELIVERY depends on isGlobalShipping: true gives the shipped string and false gives
 * the out-for-delivery string. Any state not listed falls back to the new-order string.
 */
fun OrderCustomerDetails.OrderState.label(isGlobalShipping: Boolean) = when (this) {
    OrderCustomerDetails.OrderState.NEW -> R.string.order_status_new
    OrderCustomerDetails.OrderState.NOT_DELIVERED -> R.string.order_status_not_delivered
    OrderCustomerDetails.OrderState.PICKED_UP -> R.string.order_status_picked_up
    OrderCustomerDetails.OrderState.CANCELED -> R.string.order_status_canceled
    OrderCustomerDetails.OrderState.READY -> R.string.order_status_ready
    OrderCustomerDetails.OrderState.NOT_PICKED_UP -> R.string.order_status_not_picked_up
    OrderCustomerDetails.OrderState.ACCEPTED -> R.string.order_status_accepted
    OrderCustomerDetails.OrderState.REJECTED -> R.string.order_status_rejected
    OrderCustomerDetails.OrderState.TIMED_OUT -> R.string.order_status_timed_out
    OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY -> {
        if (isGlobalShipping) {
            R.string.order_status_shipped
        } else {
            R.string.order_status_out_for_delivery
        }
    }

    OrderCustomerDetails.OrderState.DELIVERED -> R.string.order_status_delivered
    else -> R.string.order_status_new
}
