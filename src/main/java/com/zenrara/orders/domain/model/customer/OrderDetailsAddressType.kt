/*
 * Lists the kinds of address an order's details can record.
 */
package com.zenrara.orders.domain.model.customer

enum class OrderDetailsAddressType {
    HOME,
    OFFICE,
    OTHER,
    MAP,
}
