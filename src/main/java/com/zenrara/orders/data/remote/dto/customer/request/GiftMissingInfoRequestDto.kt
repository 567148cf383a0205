/*
 * Carries the recipient, schedule and delivery address for a gift order as a kotlinx.serialization
 * request body with PascalCase JSON keys. Every field is nullable and defaults to null, so callers
 * set only what they have; whether unset fields are sent depends on the Json instance's
 * encodeDefaults setting.
 */
package com.zenrara.orders.data.remote.dto.customer.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys come from SerialName, not property names; for example, phoneNumber is sent as
 * RecipientMobileNo.
 */
@Serializable
data class GiftMissingInfoRequestDto(
    @SerialName("GiftAcceptanceStatus")
    val giftAcceptanceStatus: Int? = null,
    @SerialName("RecipientMobileNo")
    val phoneNumber: String? = null,
    @SerialName("RecipientName")
    val recipientName: String? = null,
    @SerialName("OrderScheduledOn")
    val orderScheduledOn: String? = null,
    @SerialName("OrderAddress")
    val orderAddress: OrderAddress? = null
) {
    /**
     * Encoded as a nested JSON object under OrderAddress, with coordinates sent as numbers.
     */
    @Serializable
    data class OrderAddress(
        @SerialName("City")
        val city: String? = null,
        @SerialName("Country")
        val country: String? = null,
        @SerialName("Details")
        val details: String? = null,
        @SerialName("Latitude")
        val latitude: Double? = null,
        @SerialName("Longitude")
        val longitude: Double? = null,
        @SerialName("Name")
        val name: String? = null,
        @SerialName("Province")
        val province: String? = null,
        @SerialName("Street")
        val street: String? = null,
        @SerialName("ZipCode")
        val zipCode: String? = null
    )
}
