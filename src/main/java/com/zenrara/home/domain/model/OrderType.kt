/*
 * Id and name of an order type, with companion-held id constants.
 */
package com.zenrara.home.domain.model

data class OrderType(
    val id: Int,
    val name: String
) {
    companion object {
        val ORDER_TYPE_DELIVERY = 1
        val ORDER_TYPE_PICKUP = 2
        val ORDER_TYPE_DIGITAL = 3
        val ORDER_TYPE_GLOBAL_SHIPPING = 4
    }
}
