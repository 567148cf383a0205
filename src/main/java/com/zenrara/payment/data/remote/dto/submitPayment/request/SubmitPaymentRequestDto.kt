/*
 * Describes the JSON body for submitting a payment, with nested types for an Apple Pay token and
 * payment method or a Samsung Pay token. Every property is nullable and defaults to null, so a
 * caller fills only the fields its payment path needs.
 */
package com.zenrara.payment.data.remote.dto.submitPayment.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubmitPaymentRequestDto(
    val orderId: Long? = null,
    val type: String? = null,
    @SerialName("SavedCardId")
    val savedCardId: String? = null,
    val cvv: String? = null,
    @SerialName("Token")
    val token: ApplePayTokenDto? = null,
    @SerialName("PaymentMethod")
    val paymentMethod: ApplePayPaymentMethodDto? = null,
    @SerialName("ThreeDS")
    val samsungPayToken: SamsungPayTokenDto? = null,
    @SerialName("AuthorizePayment")
    val authorizePayment: Boolean? = null,
) {
    @Serializable
    data class ApplePayTokenDto(
        val version: String? = null,
        val data: String? = null,
        val signature: String? = null,
        val header: ApplePayHeaderDto? = null,
    ) {
        @Serializable
        data class ApplePayHeaderDto(
            val ephemeralPublicKey: String? = null,
            val publicKeyHash: String? = null,
            @SerialName("transactionId")
            val transactionID: String? = null,
        )
    }

    /**
     * Here type is an Int, unlike the String type on the outer request.
     */
    @Serializable
    data class ApplePayPaymentMethodDto(
        val type: Int? = null,
        val displayName: String? = null,
        val network: String? = null,
    )

    @Serializable
    data class SamsungPayTokenDto(
        @SerialName("Data")
        val data: String? = null,
    )
}
