/*
 * Carries a submission's outcome as a followPaymentUrl flag and a PaymentUrls value.
 */
package com.zenrara.payment.domain.model

data class SubmitPaymentResponse(
    val followPaymentUrl: Boolean,
    val paymentUrls: PaymentUrls
)
