/*
 * Describes the new payment for an order; the Kotlin field savedCardId is serialized under the
 * JSON key "CardId".
 */
package com.zenrara.orders.data.remote.dto.customer.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangePaymentMethodRequestDto(
    @SerialName("PaymentType") val paymentType: Int? = null,
    @SerialName("CardId") val savedCardId: String? = null,
)
