/*
 * Describes a checkout request body serialized with kotlinx.serialization, with the address and
 * gift recipient nested under the keys OrderAddress and orderGift. Every field is nullable with a
 * null default, so callers set only what applies; whether nulls are written depends on the Json
 * instance's settings.
 */
package com.zenrara.orders.data.remote.dto.customer.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire keys mix PascalCase and camelCase. Fields without SerialName, such as isGiftOrder and
 * useWalletBalance, are sent under their property names, so renaming them changes the JSON.
 */
@Serializable
data class CheckoutRequestDto(

    @SerialName("CouponCode")
    val couponCode: String? = null,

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

    val useWalletBalance: Boolean? = null
) {

    /**
     * Delivery address: coordinates are Doubles and AddressId and Type are Longs, all encoded as
     * JSON numbers.
     */
    @Serializable
    data class OrderAddress(

        @SerialName("AddressId")
        val addressId: Long? = null,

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

        @SerialName("Type")
        val type: Long? = null,

        @SerialName("TypeArabicName")
        val typeArabicName: String? = null,

        @SerialName("TypeEnglishName")
        val typeEnglishName: String? = null,

        @SerialName("ZipCode")
        val zipCode: String? = null
    )

    /**
     * Several properties differ from their keys; for example, name goes out as recipientName.
     */
    @Serializable
    data class GiftRecipientDto(

        @SerialName("isAddressKnown")
        val isRecipientLocationKnown: Boolean? = null,

        val isSenderNameDisplayed: Boolean? = null,

        val senderName: String? = null,

        val isGiftWrapped: Boolean? = null,

        @SerialName("recipientMobileNo")
        val mobileNo: String? = null,

        @SerialName("recipientName")
        val name: String? = null,

        val message: String? = null
    )
}
