/*
 * Lists the kinds of payment method a merchant payment option can have.
 */
package com.zenrara.orders.presentation.merchant.orders.data

enum class PaymentMerchantMethodType {
    CASH,
    CREDIT_CARD,
    APPLE_PAY
}
