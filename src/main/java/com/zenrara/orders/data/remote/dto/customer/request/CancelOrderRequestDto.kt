/*
 * Serializes an order cancellation as JSON with keys "Reason", an integer code, and "Note",
 * optional text.
 */
package com.zenrara.orders.data.remote.dto.customer.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CancelOrderRequestDto(
    @SerialName("Reason") val reason: Int,
    @SerialName("Note") val note: String?,
)
