package com.zenrara.orders.domain.model.customer

/**
 * Data class representing the checkout details for an order.
 */
data class CheckoutDetails(
    val totalPrice: Double,
    val totalPriceVat: Double,
    val totalPriceWithoutVat: Double,
    val deliveryChargePrice: Double,
    val deliveryChargePriceVat: Double,
    val deliveryChargePriceWithoutVat: Double,
    val originalDeliveryChargePrice: Double,
    val totalVat: Double,
    val totalAmount: Double,
    val couponDiscountPrice: Double,
    val deliveryDiscountPrice: Double,
    val cashback: Double,
    val walletDiscountPrice: Double,
    val totalPikCommision: Double,
    val totalPikCommisionVat: Double,
    val totalPikCommisionWithoutVat: Double,
    val tin: String,
    val previousDebt: Double,
    val canCheckoutWithBuyNowPayLater: Boolean,
    val buyNowPayLaterMessage: String,
    val isPrimeOrder: Boolean,
    val primeMinimumOrderAmount: Double,
)
