/*
 * Names six checkout error categories; the constants carry no extra data.
 */
package com.zenrara.orders.domain.model.customer

enum class CheckoutErrorType {
    LOCATION, TIME, PAYMENT, CART, GIFT, OTHER
}
