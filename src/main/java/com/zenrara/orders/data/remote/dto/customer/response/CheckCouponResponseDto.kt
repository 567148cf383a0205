/*
 * Decodes a coupon check reply into a message, a validity flag and a checkout object read from the
 * JSON key "checkout"; each field is null when absent.
 */
package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckCouponResponseDto(
    @SerialName("message") val message: String?=null,
    @SerialName("isValidCoupon") val isValidCoupon: Boolean?=null,
    @SerialName("checkout") val checkOutResponseDto: CheckoutResponseDto?=null
)
