/*
 * Lists the ways an order can be placed: delivery, pickup or gift.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

enum class UiOrderType {
    DELIVERY, PICKUP, GIFT
}
