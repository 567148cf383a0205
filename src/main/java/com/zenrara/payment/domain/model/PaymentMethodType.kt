package com.zenrara.payment.domain.model

/**
 * How an order is paid.
 */
enum class PaymentMethodType {
    CASH,
    CREDIT_CARD,
    APPLE_PAY,
    TAMARA,
    SAMSUNG_PAY,
    OTHER
}

/**
 * Only APPLE_PAY and SAMSUNG_PAY count as digital; every other type returns false.
 */
fun PaymentMethodType.isDigital() = this == PaymentMethodType.APPLE_PAY || this == PaymentMethodType.SAMSUNG_PAY
