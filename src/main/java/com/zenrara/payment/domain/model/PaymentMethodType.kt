package com.zenrara.payment.domain.model

/**
 * Only APPLE_PAY and SAMSUNG_PAY count as digital; every other type returns false.
 */
fun PaymentMethodType.isDigital() = this == PaymentMethodType.APPLE_PAY || this == PaymentMethodType.SAMSUNG_PAY
