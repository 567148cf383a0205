/*
 * Relative endpoint paths for payment configuration, order payment and card operations; the add,
 * list and delete card paths are the same string.
 */
package com.zenrara.payment.common

object PaymentConstants {

    @Suppress("MaxLineLength")
    // Payment Config
    const val GET_PAYMENT_CONFIGURATION = "/mobile/payments/configurations"

    // Payment
    const val PAY_ORDER = "/mobile/orders"

    // Card
    const val ADD_CARD = "/mobile/payments/cards"
    const val GET_CARDS = "/mobile/payments/cards"
    const val DELETE_CARD = "/mobile/payments/cards"
}
