/*
 * Holds a merchant order's purchase totals as preformatted strings, plus a wallet-discount display
 * flag.
 */
package com.zenrara.orders.presentation.merchant.orderDetails.data

data class UiMerchantPurchasesSummary(
    val cartAmount: String,
    val deliveryCharges: String,
    val vat: String,
    val totalAmount: String,
    val walletBalance: String,
    val showWalletDiscount: Boolean,
    val tin: String
)
