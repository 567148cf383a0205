/*
 * Describes the JSON body of a coupon-check request for a prospective order, using
 * kotlinx.serialization. The three nested types serialize as JSON objects inside it. Every
 * property is nullable and defaults to null, so callers set only what they know; with the
 * library's default settings, properties still at their default are left out of the output.
 */
package com.zenrara.orders.data.remote.dto.customer.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckCouponRequestDto(
    @SerialName("CouponCode")
    val couponCode: String? = null,

    @SerialName("GiftReciever")
    val giftReciever: GiftReceiver? = null,

    @SerialName("IsGiftOrder")
    val isGiftOrder: Boolean? = null,

    @SerialName("OrderAddress")
    val orderAddress: OrderAddress? = null,

    @SerialName("OrderScheduledOn")
    val orderScheduledOn: String? = null,

    @SerialName("OrderType")
    val orderType: Int? = null,

    @SerialName("Payment")
    val payment: Payment? = null,

    @SerialName("UseWalletBalance")
    val useWalletBalance: Boolean? = null,

    @SerialName("IsNativePayment")
    val isNativePayment: Boolean? = null,

    @SerialName("AppSupportsPrime")
    val appSupportsPrime: Boolean? = null
) {
    /**
     * Written as an object under the "GiftReciever" key, spelled exactly as declared.
     */
    @Serializable
    data class GiftReceiver(
        @SerialName("Link")
        val link: String? = null,

        @SerialName("Message")
        val message: String? = null,

        @SerialName("MobileNo")
        val mobileNo: String? = null,

        @SerialName("Name")
        val name: String? = null
    )
    /**
     * Coordinates are sent as JSON numbers from Double, and the address id from Long.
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

        @SerialName("TypeArabicName")
        val typeArabicName: String? = null,

        @SerialName("TypeEnglishName")
        val typeEnglishName: String? = null,

        @SerialName("ZipCode")
        val zipCode: String? = null
    )

    /**
     * The payment type is sent as a plain integer code, and the saved card id as a string.
     */
    @Serializable
    data class Payment(
        @SerialName("PaymentType")
        val paymentType: Int? = null,

        @SerialName("SavedCardId")
        val savedCardId: String? = null
    )
}
