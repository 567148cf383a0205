/*
 * Names four location kinds, the same as the address kinds plus MAP.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

enum class CreateOrderLocationType {
    HOME,
    OFFICE,
    OTHER,
    MAP
}
