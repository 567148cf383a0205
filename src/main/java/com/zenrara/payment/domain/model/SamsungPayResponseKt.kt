/*
 * Converts a Samsung Pay result into a SubmitPaymentRequest for the given order, copying token and
 * payment-method fields into nested request objects.
 */
@file:JvmName("SamsungPayResponseKt")

package com.zenrara.payment.domain.model

/**
 * Arguments are positional, so the three nulls fill the slots between orderId and the Samsung Pay
 * request; billingAddress is not copied.
 */
fun SamsungPayResponse.toSubmitPaymentRequest(orderId: Long): SubmitPaymentRequest = SubmitPaymentRequest(
    orderId,
    null,
    null,
    null,
    SubmitPaymentRequest.SamsungPayRequest(
        SubmitPaymentRequest.SamsungPayRequest.SamsungPayToken(
            threeDS.data,
            threeDS.type,
            threeDS.version
        ),
        SubmitPaymentRequest.SamsungPayRequest.SamsungPayPaymentMethod(
            cardLast4Digits,
            merchantRef,
            method,
            recurringPayment
        )
    )
)
