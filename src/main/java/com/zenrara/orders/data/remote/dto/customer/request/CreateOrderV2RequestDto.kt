/*
 * Describes the JSON body for creating an order as kotlinx.serialization data classes. The outer
 * request carries cart, coupon, payment, wallet and total fields, and nests a gift recipient, a
 * delivery address and device metadata with its own location. Every property is nullable with a
 * null default, so a caller can build any subset of fields.
 */
package com.zenrara.orders.data.remote.dto.customer.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderV2RequestDto(
    @SerialName("CartId")
    val cartId: Long? = null,

    @SerialName("CouponCode")
    val couponCode: String? = null,

    @SerialName("isGiftOrder")
    val isGiftOrder: Boolean? = null,

    @SerialName("orderGift")
    val giftRecipientInfo: GiftRecipientDto? = null,

    @SerialName("OrderAddress")
    val orderAddress: OrderAddress? = null,

    @SerialName("OrderScheduledOn")
    val orderScheduledOn: String? = null,

    @SerialName("PaymentType")
    val paymentType: Int? = null,

    @SerialName("PaymentCardId")
    val savedCardId: String? = null,

    @SerialName("useWalletBalance")
    val useWalletBalance: Boolean? = null,

    @SerialName("OrderNote")
    val notes: String? = null,

    @SerialName("TotalAmount")
    val totalAmount: Double? = null,

    @SerialName("Meta")
    val metadata: OrderMetadataDto? = null
) {
    /**
     * Sent under the orderGift key with camelCase keys, unlike most outer keys;
     * isRecipientLocationKnown is sent as isAddressKnown and mobileNo as recipientMobileNo.
     */
    @Serializable
    data class GiftRecipientDto(
        @SerialName("isAddressKnown") val isRecipientLocationKnown: Boolean? = null,
        @SerialName("isSenderNameDisplayed") val isSenderNameDisplayed: Boolean? = null,
        @SerialName("senderName") val senderName: String? = null,
        @SerialName("isGiftWrapped") val isGiftWrapped: Boolean? = null,
        @SerialName("recipientMobileNo") val mobileNo: String? = null,
        @SerialName("recipientName") val name: String? = null,
        @SerialName("message") val message: String? = null
    )

    /**
     * An AddressId and the full address fields can be set together, and nothing here checks which
     * of them is required.
     */
    @Serializable
    data class OrderAddress(
        @SerialName("AddressId") val addressId: Long? = null,
        @SerialName("City") val city: String? = null,
        @SerialName("Country") val country: String? = null,
        @SerialName("Details") val details: String? = null,
        @SerialName("Latitude") val latitude: Double? = null,
        @SerialName("Longitude") val longitude: Double? = null,
        @SerialName("Name") val name: String? = null,
        @SerialName("Province") val province: String? = null,
        @SerialName("Street") val street: String? = null,
        @SerialName("Type") val type: Long? = null,
        @SerialName("TypeArabicName") val typeArabicName: String? = null,
        @SerialName("TypeEnglishName") val typeEnglishName: String? = null,
        @SerialName("ZipCode") val zipCode: String? = null
    )

    /**
     * Sent under Meta; whether null entries appear in the JSON depends on the encodeDefaults and
     * explicitNulls settings of the Json instance used, not on this class.
     */
    @Serializable
    data class OrderMetadataDto(
        @SerialName("AppVersion") val appVersion: String? = null,
        @SerialName("OSType") val osType: String? = null,
        @SerialName("OSVersion") val osVersion: String? = null,
        @SerialName("DeviceManufacturer") val deviceManufacturer: String? = null,
        @SerialName("DeviceModel") val deviceModel: String? = null,
        @SerialName("ActualLocation") val actualLocation: LocationDto? = null
    ) {
        // Latitude and Longitude are separate optional doubles, so a location with only one of
        // them set can still be built and sent.
        @Serializable
        data class LocationDto(
            @SerialName("Latitude") val latitude: Double? = null,
            @SerialName("Longitude") val longitude: Double? = null
        )
    }
}
