/*
 * Converts a SubmitPaymentRequest into its request DTO, copying the order, saved card, CVV and
 * authorize flag directly and building wallet sub-objects only for a wallet request that is
 * present.
 */
package com.zenrara.payment.domain.mapper

import com.zenrara.payment.data.remote.dto.submitPayment.request.SubmitPaymentRequestDto
import com.zenrara.payment.domain.model.SubmitPaymentRequest

fun SubmitPaymentRequest.toRequestDto(): SubmitPaymentRequestDto =
    SubmitPaymentRequestDto(
        orderId = orderId,
        type = "",
        savedCardId = savedCardId,
        cvv = cvv,
        token = if (applePayRequest != null) {
            // This object is built only when applePayRequest is set. Nested fields are read with
            // safe calls, so a missing token or header gives null members instead of an exception,
            // and the header object is always created.
            SubmitPaymentRequestDto.ApplePayTokenDto(
                version = applePayRequest?.token?.version,
                data = applePayRequest?.token?.data,
                signature = applePayRequest?.token?.signature,
                header = SubmitPaymentRequestDto.ApplePayTokenDto.ApplePayHeaderDto(
                    ephemeralPublicKey = applePayRequest?.token?.header?.ephemeralPublicKey,
                    publicKeyHash = applePayRequest?.token?.header?.publicKeyHash,
                    transactionID = applePayRequest?.token?.header?.transactionID
                )
            )
        } else null,

        samsungPayToken = if (samsungPayRequest != null) {
            // Only the token data is sent for Samsung Pay; if both wallet requests are set, both
            // token objects are filled.
            SubmitPaymentRequestDto.SamsungPayTokenDto(
                data = samsungPayRequest?.token?.data
            )
        } else null,

        paymentMethod = if (applePayRequest != null) {
            SubmitPaymentRequestDto.ApplePayPaymentMethodDto(
                type = applePayRequest?.paymentMethod?.type,
                displayName = applePayRequest?.paymentMethod?.displayName,
                network = applePayRequest?.paymentMethod?.network
            )
        } else null,
        authorizePayment = authorizePayment
    )
