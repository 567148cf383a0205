/*
 * Maps a ChangePaymentMethodRequest to its request DTO, turning the payment method enum into an
 * integer code and passing the saved card id through.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.request.ChangePaymentMethodRequestDto
import com.zenrara.orders.domain.model.customer.ChangePaymentMethodRequest
import com.zenrara.payment.domain.model.PaymentMethodType

fun ChangePaymentMethodRequest.toRequestDto(): ChangePaymentMethodRequestDto {
    return ChangePaymentMethodRequestDto(
        paymentType = when (paymentMethodType) {
            // Any payment type outside these five yields a null paymentType rather than a default
            // code.
            PaymentMethodType.CASH -> 1
            PaymentMethodType.CREDIT_CARD -> 2
            PaymentMethodType.APPLE_PAY -> 3
            PaymentMethodType.TAMARA -> 4
            PaymentMethodType.SAMSUNG_PAY -> 5
            else -> null
        },
        savedCardId = savedCardId
    )
}
