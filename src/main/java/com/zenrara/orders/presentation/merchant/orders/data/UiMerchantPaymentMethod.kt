/*
 * Describes one payment option; the type and card fields may be null, and only isSelected can
 * change without a copy.
 */
package com.zenrara.orders.presentation.merchant.orders.data

data class UiMerchantPaymentMethod(
    val paymentType: PaymentMerchantMethodType?,
    val cardId: String?,
    val cardNo: String?,
    val expiryDate: String?,
    val isEnabled: Boolean,
    var isSelected: Boolean
)
