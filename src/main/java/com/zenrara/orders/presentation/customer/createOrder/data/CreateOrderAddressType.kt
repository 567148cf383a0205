/*
 * Names three address kinds as enum constants: home, office and other.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

enum class CreateOrderAddressType {
    HOME,
    OFFICE,
    OTHER
}
