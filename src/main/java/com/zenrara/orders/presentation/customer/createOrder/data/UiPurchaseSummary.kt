/*
 * Holds the checkout price summary as text ready to display. Each optional row has a Boolean that
 * says whether to show it. Amounts come preformatted as strings, while primeMinimumOrderPercentage
 * stays a Double ratio of totalPrice to the prime minimum.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

/**
 * UiPurchaseSummaryMapper builds this from CheckoutDetails, and nothing here computes or checks
 * values.
 */
data class UiPurchaseSummary(
    val cartAmount: String,
    val deliveryCharges: String,
    val originalDeliveryChargePrice: String,
    val vat: String,
    val totalAmount: String,
    val couponDiscount: String,
    val showCouponDiscount: Boolean,
    val deliveryDiscount: String,
    val showDeliveryDiscount: Boolean,
    val cashback: String,
    val showCashback: Boolean,
    val walletBalance: String,
    val showWalletDiscount: Boolean,
    val tin: String,
    val previousDebt: String,
    val showPreviousDebt: Boolean,
    val canCheckoutWithBuyNowPayLater: Boolean,
    val buyNowPayLaterMessage: String,
    val isPrimeOrder: Boolean,
    val primeMinimumOrderAmount: String,
    val primeRemainingAmount: String,
    val showPrimeDeliveryDiscount: Boolean,
    val showPrimeMinimumOrderAmountLayout: Boolean,
    val primeMinimumOrderPercentage: Double,
    val isPrimeFreeDeliveryApplied: Boolean,
    val giftWrappingFees: String,
    val showGiftWrappingFees: Boolean,
)
