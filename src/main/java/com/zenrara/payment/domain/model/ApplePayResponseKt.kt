/*
 * Converts an Apple Pay response into a payment submission for one order by copying each token,
 * header and payment method field one to one into the request's own nested types.
 */
@file:JvmName("ApplePayResponseKt")

package com.zenrara.payment.domain.model

/**
 * Arguments are positional: the second, third and fifth slots get null, so only the order id and
 * the Apple Pay part carry values.
 */
fun ApplePayResponse.toSubmitPaymentRequest(orderId: Long) = SubmitPaymentRequest(
    orderId,
    null,
    null,
    SubmitPaymentRequest.ApplePayRequest(
        token = SubmitPaymentRequest.ApplePayRequest.ApplePayToken(
            version = data.token.version,
            data = data.token.data,
            signature = data.token.signature,
            header = SubmitPaymentRequest.ApplePayRequest.ApplePayToken.ApplePayHeader(
                ephemeralPublicKey = data.token.header.ephemeralPublicKey,
                publicKeyHash = data.token.header.publicKeyHash,
                transactionID = data.token.header.transactionID,
            ),
        ),
        paymentMethod = SubmitPaymentRequest.ApplePayRequest.ApplePayPaymentMethod(
            type = data.paymentMethod.type,
            displayName = data.paymentMethod.displayName,
            network = data.paymentMethod.network,
        ),
    ),
    null,
)
