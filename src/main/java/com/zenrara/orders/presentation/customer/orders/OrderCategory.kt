/*
 * Lists the order filter categories, each holding the string resource id of its label.
 */
package com.zenrara.orders.presentation.customer.orders

import com.zenrara.orders.R

enum class OrderCategory(val label: Int) {
    ALL(R.string.order_history_category_all),
    ACTIVE_ORDERS(R.string.order_history_category_active),
    PAST_ORDERS(R.string.order_history_category_past)
}
