/*
 * Serializable submit-payment response whose fields are all nullable with null defaults, so keys
 * missing from the payload decode as null.
 */
package com.zenrara.payment.data.remote.dto.submitPayment.response

import kotlinx.serialization.Serializable

@Serializable
data class SubmitPaymentResponseDto(
    val followPaymentUrl: Boolean? = null,
    val paymentUrls: PaymentUrlsDto? = null
) {

    /**
     * Nested group of payment URLs, each also optional.
     */
    @Serializable
    data class PaymentUrlsDto(
        val redirectUrl: String? = null,
        val successUrl: String? = null,
        val failUrl: String? = null
    )
}
