package com.zenrara.payment.domain.model

/**
 * How an order is paid. The server's ids (1 cash, 2 card, 3 Apple Pay, 4 Tamara, 5 Samsung Pay) are
 * mapped in the order mappers; OTHER stands for any id they don't know.
 */
enum class PaymentMethodType {
    CASH, CREDIT_CARD, APPLE_PAY, TAMARA, SAMSUNG_PAY, OTHER
}

/**
 * Only APPLE_PAY and SAMSUNG_PAY count as digital; every other type returns false.
 */
fun PaymentMethodType.isDigital() = this == PaymentMethodType.APPLE_PAY || this == PaymentMethodType.SAMSUNG_PAY
