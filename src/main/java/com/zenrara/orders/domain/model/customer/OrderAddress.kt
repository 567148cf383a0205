package com.zenrara.orders.domain.model.customer

/**
 * The delivery address an order is checked out and placed with; all fields default to null, so an
 * address may be partly filled (a global shipping address has no id or type).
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
    val longitude: Double? = null,
)
