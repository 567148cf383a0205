/*
 * Immutable value carrying the merchant and order fields for a Samsung Pay request, with the
 * amount as a Double.
 */
package com.zenrara.payment.domain.model

data class SamsungPayRequest(
    val serviceId: String,
    val amount: Double,
    val currency: String,
    val orderNumber: String,
    val merchantId: String,
    val merchantName: String,
    val merchantCountryCode: String,
)
