/*
 * Holds an Apple Pay payment result as immutable nested values: the wrapped request carries the
 * signed token with its header, plus the payment method that was used.
 */
package com.zenrara.payment.domain.model

/**
 * Domain model for Apple Pay response
 */
data class ApplePayResponse(
    val data: ApplePayRequest,
) {

    data class ApplePayRequest(
        val token: ApplePayToken,
        val paymentMethod: ApplePayPaymentMethod,
    ) {
        data class ApplePayToken(
            val version: String,
            val data: String,
            val signature: String,
            val header: ApplePayHeader,
        ) {

            /**
             * The header values stay plain strings, and toSubmitPaymentRequest copies them
             * unchanged into the submit request.
             */
            data class ApplePayHeader(
                val ephemeralPublicKey: String,
                val publicKeyHash: String,
                val transactionID: String,
            )
        }

        data class ApplePayPaymentMethod(
            val type: Int,
            val displayName: String,
            val network: String,
        )
    }
}
