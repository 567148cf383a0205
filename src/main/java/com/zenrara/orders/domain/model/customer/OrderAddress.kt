package com.zenrara.orders.domain.model.customer

/**
 * The delivery address an order goes to, as checkout, order creation and the gift recipient send
 * it. Every part may be missing.
 */
data class OrderAddress(
    val addressId: Long? = null,
    val name: String? = null,
    val typeId: Long? = null,
    val typeArabicName: String? = null,
    val typeEnglishName: String? = null,
    val street: String? = null,
    val zipCode: String? = null,
    val city: String? = null,
    val province: String? = null,
    val country: String? = null,
    val details: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
)
