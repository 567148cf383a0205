/*
 * Declares three enum constants, one for each cancel-order view type.
 */
package com.zenrara.orders.presentation.customer.orderDetails

enum class CancelOrderViewTypes {
    SUCCESS,
    CONFIRM,
    REASON
}
