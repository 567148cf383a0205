/*
 * Holds one delivery address for the create-order screen, with its separate parts, a joined
 * display text, a location, a type and a selection flag.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.location.domain.model.Location

data class UiDeliveryAddressItem(
    val id: String,
    val name: String,
    val userId: String,
    val street: String,
    val details: String,
    val zipCode: String,
    val province: String,
    val city: String,
    val country: String,
    val fullAddressText: String,
    val location: Location,
    val type: CreateOrderAddressType,
    val typeStr: String,
    val createdAt: String,
    val updatedAt: String,
    val isSelected: Boolean,
)
