/*
 * Carries the checkout totals, charges, discounts and buy-now-pay-later eligibility that the
 * server returns for an order, decoded with kotlinx.serialization. Each property is nullable and
 * defaults to null, so a key missing from the JSON decodes as null instead of failing.
 */
package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutResponseDto(
    val totalPrice: Double? = null,
    val totalPriceVat: Double? = null,
    val totalPriceWithoutVat: Double? = null,
    val deliveryChargePrice: Double? = null,
    val deliveryChargePriceVat: Double? = null,
    val deliveryChargePriceWithoutVat: Double? = null,
    val originalDeliveryChargePrice: Double? = null,
    val totalVat: Double? = null,
    val totalAmount: Double? = null,
    val couponDiscountPrice: Double? = null,
    val deliveryDiscountPrice: Double? = null,
    val cashback: Double? = null,
    val walletDiscountPrice: Double? = null,
    val totalPikCommision: Double? = null,
    val totalPikCommisionVat: Double? = null,
    val totalPikCommisionWithoutVat: Double? = null,
    val tin: String? = null,
    val previousDebt: Double? = null,
    val canCheckoutWithBuyNowPayLater: Boolean? = null,
    val buyNowPayLaterMessage: String? = null,
    val isPrimeOrder: Boolean? = null,
    val primeMinimumOrderAmount: Double? = null
)
