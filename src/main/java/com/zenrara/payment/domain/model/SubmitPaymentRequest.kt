/*
 * Immutable data classes describe a payment submission for an order, with nullable payment
 * sources: a saved card with CVV, an Apple Pay request or a Samsung Pay request, each nested down
 * to token and payment-method details. Nothing here checks how many sources are set.
 */
package com.zenrara.payment.domain.model

/**
 * authorizePayment defaults to false, so callers that omit it send false.
 */
data class SubmitPaymentRequest(
    val orderId: Long,
    val savedCardId: String?,
    val cvv: String?,
    val applePayRequest: ApplePayRequest?,
    val samsungPayRequest: SamsungPayRequest?,
    val authorizePayment: Boolean = false
) {
    data class ApplePayRequest(
        val token: ApplePayToken,
        val paymentMethod: ApplePayPaymentMethod
    ) {
        /**
         * The fields follow the Apple Pay payment token layout: version, payload data, signature
         * and a header.
         */
        data class ApplePayToken(
            val version: String,
            val data: String,
            val signature: String,
            val header: ApplePayHeader
        ) {
            data class ApplePayHeader(
                val ephemeralPublicKey: String,
                val publicKeyHash: String,
                val transactionID: String
            )
        }

        data class ApplePayPaymentMethod(
            val type: Int,
            val displayName: String,
            val network: String
        )
    }

    data class SamsungPayRequest(
        val token: SamsungPayToken,
        val paymentMethod: SamsungPayPaymentMethod
    ) {
        data class SamsungPayToken(
            val data: String,
            val type: String,
            val version: String
        )

        data class SamsungPayPaymentMethod(
            val cardLast4Digits: String,
            val merchantRef: String,
            val method: String,
            val recurringPayment: Boolean
        )
    }
}
