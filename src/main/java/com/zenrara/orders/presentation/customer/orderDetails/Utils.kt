/*
 * Maps each customer order state to the theme color, status title and status message shown on the
 * order details screen. It also sorts states into in-progress and unsuccessful groups and gives
 * each a numeric progress step. A separate extension picks a drawable for the delivery address
 * type and accepts null. The label and message functions take the same shipping flag, so callers
 * should pass one value to both to keep the title and explanation consistent.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.warningContent
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderDetailsAddressType

/**
 * The getter is composable because it reads MaterialTheme.colorScheme, which is only available
 * during composition, so it cannot be read from non-UI code such as a ViewModel.
 */
val OrderCustomerDetails.OrderState.color: Color
    @Composable get() = when (this) {
        // These four states share the tertiary color, matching the inProgress set below.
        OrderCustomerDetails.OrderState.NEW,
        OrderCustomerDetails.OrderState.ACCEPTED,
        OrderCustomerDetails.OrderState.READY,
        OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY -> MaterialTheme.colorScheme.tertiary
        OrderCustomerDetails.OrderState.DELIVERED,
        OrderCustomerDetails.OrderState.PICKED_UP -> MaterialTheme.colorScheme.positiveContent
        // Canceled and timed-out orders get the warning color while the next group gets the
        // negative color, though isUnsuccessful treats all five alike.
        OrderCustomerDetails.OrderState.CANCELED,
        OrderCustomerDetails.OrderState.TIMED_OUT -> MaterialTheme.colorScheme.warningContent
        OrderCustomerDetails.OrderState.REJECTED,
        OrderCustomerDetails.OrderState.NOT_DELIVERED,
        OrderCustomerDetails.OrderState.NOT_PICKED_UP -> MaterialTheme.colorScheme.negativeContent
        else -> MaterialTheme.colorScheme.tertiary
    }

/**
 * It is declared on the nullable type so a missing address type can be passed directly. Null
 * matches no branch and falls to else, giving the map icon, the same as MAP.
 */
val OrderDetailsAddressType?.icon: Int
    @DrawableRes get() = when (this) {
        OrderDetailsAddressType.HOME -> R.drawable.ic_order_home
        OrderDetailsAddressType.OFFICE -> R.drawable.ic_address_work
        // OTHER uses the generic plus icon rather than a dedicated address drawable.
        OrderDetailsAddressType.OTHER -> R.drawable.ic_plus
        OrderDetailsAddressType.MAP -> R.drawable.ic_order_location_map
        else -> R.drawable.ic_order_location_map
    }

/**
 * Returns a string resource id, not text, so the caller must resolve it, for example with
 * stringResource. A state not listed falls back to the NEW title.
 */
@StringRes
fun OrderCustomerDetails.OrderState.label(isGlobalShipping: Boolean): Int = when (this) {
    OrderCustomerDetails.OrderState.NEW -> com.zenrara.orders.R.string.order_details_status_new
    OrderCustomerDetails.OrderState.ACCEPTED -> com.zenrara.orders.R.string.order_details_status_accepted
    OrderCustomerDetails.OrderState.READY -> com.zenrara.orders.R.string.order_details_status_ready
    // Only this state reads isGlobalShipping. OUT_FOR_DELIVERY with true yields the shipped title
    // and with false the out-for-delivery title, while every other state ignores the flag.
    OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY -> {
        if (isGlobalShipping) com.zenrara.orders.R.string.order_details_status_shipped
        else com.zenrara.orders.R.string.order_details_status_out_for_delivery
    }

    OrderCustomerDetails.OrderState.DELIVERED -> com.zenrara.orders.R.string.order_details_status_delivered
    OrderCustomerDetails.OrderState.PICKED_UP -> com.zenrara.orders.R.string.order_details_status_picked_up
    OrderCustomerDetails.OrderState.CANCELED -> com.zenrara.orders.R.string.order_details_status_canceled
    OrderCustomerDetails.OrderState.REJECTED -> com.zenrara.orders.R.string.order_details_status_rejected
    OrderCustomerDetails.OrderState.TIMED_OUT -> com.zenrara.orders.R.string.order_details_status_timed_out
    OrderCustomerDetails.OrderState.NOT_DELIVERED -> com.zenrara.orders.R.string.order_details_status_not_delivered
    OrderCustomerDetails.OrderState.NOT_PICKED_UP -> com.zenrara.orders.R.string.order_details_status_not_picked_up
    else -> com.zenrara.orders.R.string.order_details_status_new
}

/**
 * Follows label branch for branch, returning the longer explanatory message resource, and likewise
 * falls back to the NEW message.
 */
@StringRes
fun OrderCustomerDetails.OrderState.message(isGlobalShipping: Boolean): Int = when (this) {
    OrderCustomerDetails.OrderState.NEW -> com.zenrara.orders.R.string.order_details_status_new_message
    OrderCustomerDetails.OrderState.ACCEPTED -> com.zenrara.orders.R.string.order_details_status_accepted_message
    OrderCustomerDetails.OrderState.READY -> com.zenrara.orders.R.string.order_details_status_ready_message
    // Applies the same shipping split as label, so a globally shipped order reads as shipped in
    // both title and message.
    OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY -> {
        if (isGlobalShipping) com.zenrara.orders.R.string.order_details_status_shipped_message
        else com.zenrara.orders.R.string.order_details_status_out_for_delivery_message
    }

    OrderCustomerDetails.OrderState.DELIVERED -> com.zenrara.orders.R.string.order_details_status_delivered_message
    OrderCustomerDetails.OrderState.PICKED_UP -> com.zenrara.orders.R.string.order_details_status_picked_up_message
    OrderCustomerDetails.OrderState.CANCELED -> com.zenrara.orders.R.string.order_details_status_canceled_message
    OrderCustomerDetails.OrderState.REJECTED -> com.zenrara.orders.R.string.order_details_status_rejected_message
    OrderCustomerDetails.OrderState.TIMED_OUT -> com.zenrara.orders.R.string.order_details_status_timed_out_message
    OrderCustomerDetails.OrderState.NOT_DELIVERED -> com.zenrara.orders.R.string.order_details_status_not_delivered_message
    OrderCustomerDetails.OrderState.NOT_PICKED_UP -> com.zenrara.orders.R.string.order_details_status_not_picked_up_message
    else -> com.zenrara.orders.R.string.order_details_status_new_message
}

/**
 * True for the five failure states. DELIVERED and PICKED_UP are finished too but return false, as
 * do the four in-progress states.
 */
fun OrderCustomerDetails.OrderState.isUnsuccessful(): Boolean {
    return this == OrderCustomerDetails.OrderState.CANCELED ||
            this == OrderCustomerDetails.OrderState.REJECTED ||
            this == OrderCustomerDetails.OrderState.TIMED_OUT ||
            this == OrderCustomerDetails.OrderState.NOT_DELIVERED ||
            this == OrderCustomerDetails.OrderState.NOT_PICKED_UP
}

/**
 * The listed states do not overlap with those in isUnsuccessful, and among all listed states only
 * DELIVERED and PICKED_UP fall in neither group.
 */
val OrderCustomerDetails.OrderState.inProgress: Boolean
    get() = this == OrderCustomerDetails.OrderState.NEW ||
            this == OrderCustomerDetails.OrderState.ACCEPTED ||
            this == OrderCustomerDetails.OrderState.READY ||
            this == OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY

// Progress step of the order; finished states report 0
val OrderCustomerDetails.OrderState.progress: Int
    get() = when(this) {
        OrderCustomerDetails.OrderState.DELIVERED,
        OrderCustomerDetails.OrderState.PICKED_UP,
        OrderCustomerDetails.OrderState.CANCELED,
        OrderCustomerDetails.OrderState.REJECTED,
        OrderCustomerDetails.OrderState.TIMED_OUT,
        OrderCustomerDetails.OrderState.NOT_DELIVERED,
        OrderCustomerDetails.OrderState.NOT_PICKED_UP -> 0
        // ACCEPTED and READY share step 2, so a step indicator does not advance between them. NEW
        // is not listed and reaches 1 through else, giving NEW 1, READY 2 and OUT_FOR_DELIVERY 3.
        OrderCustomerDetails.OrderState.ACCEPTED,
        OrderCustomerDetails.OrderState.READY -> 2
        OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY -> 3
        else -> 1
    }
