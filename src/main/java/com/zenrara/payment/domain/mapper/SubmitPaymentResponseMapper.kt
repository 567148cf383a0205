/*
 * Maps the payment submission response, deciding whether the client should follow a payment URL
 * and always producing a PaymentUrls object.
 */
package com.zenrara.payment.domain.mapper

import com.zenrara.payment.data.remote.dto.submitPayment.response.SubmitPaymentResponseDto
import com.zenrara.payment.domain.model.PaymentUrls
import com.zenrara.payment.domain.model.SubmitPaymentResponse
import com.pridarex.kmmcommons.utils.ApiMapper

class SubmitPaymentResponseMapper :
    ApiMapper<SubmitPaymentResponseDto, SubmitPaymentResponse> {
    /**
     * An explicit followPaymentUrl wins. If it is null, the flag is true only for a non-empty
     * redirectUrl, so redirectUrl "x" gives true and no paymentUrls gives false.
     */
    override fun mapToDomain(apiDTO: SubmitPaymentResponseDto): SubmitPaymentResponse =
        SubmitPaymentResponse(
            followPaymentUrl = apiDTO.followPaymentUrl ?: (apiDTO.paymentUrls?.redirectUrl?.isNotEmpty() == true),
            paymentUrls = apiDTO.paymentUrls.let {
                // let runs even when paymentUrls is null, so each URL then falls back to an empty
                // string.
                PaymentUrls(
                    redirectUrl = it?.redirectUrl ?: "",
                    successUrl = it?.successUrl ?: "",
                    failUrl = it?.failUrl ?: ""
                )
            }
        )
}
