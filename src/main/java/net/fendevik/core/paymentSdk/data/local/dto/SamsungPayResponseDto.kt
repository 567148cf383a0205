/*
 * Maps a Samsung Pay JSON response onto Kotlin properties through kotlinx.serialization, renaming
 * snake_case keys and nesting the "3DS" object.
 */
package net.fendevik.core.paymentSdk.data.local.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so keys absent from the JSON decode without error.
 */
@Serializable
class SamsungPayResponseDto(
    @SerialName("billing_address")
    val billingAddress: BillingAddressResponseDto? = null,
    @SerialName("card_last4digits")
    val cardLast4digits: String? = null,
    @SerialName("3DS")
    val threeDs: ThreeDSResponseDto? = null,
    @SerialName("merchant_ref")
    val merchantRef: String? = null,
    @SerialName("method")
    val method: String? = null,
    @SerialName("recurring_payment")
    val recurringPayment: Boolean? = null
)
