/*
 * Pairs a numeric order type id with a display name; the companion constants hold the id values, 1
 * to 4, to compare against `id`.
 */
package com.zenrara.orders.domain.model.customer

data class OrderCustomerType(val id: Int, val name: String) {
    companion object {
        val ORDER_TYPE_DELIVERY = 1
        val ORDER_TYPE_PICKUP = 2
        val ORDER_TYPE_DIGITAL = 3
        val ORDER_TYPE_GLOBAL_SHIPPING = 4
    }
}
