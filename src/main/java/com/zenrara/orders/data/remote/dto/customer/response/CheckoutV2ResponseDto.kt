package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key decodes as null rather than failing.
 */
@Serializable
data class CheckoutV2ResponseDto(
    @SerialName("Store")
    val store: StoreResponseDto? = null,
    @SerialName("User")
    val user: UserResponseDto? = null,
    @SerialName("Cart")
    val cart: CartResponseDto? = null,
) {
    @Serializable
    data class CartResponseDto(
        val cartItems: List<CartItemDto>? = null,
        val amounts: AmountsDto? = null,
        val canCheckout: Boolean? = null,
        val checkoutErrorMessage: String? = null,
        val validationIssues: List<ValidationIssueDto>? = null,
        val isPrimeOrder: Boolean? = null,
        val primeMinimumOrderAmount: Double? = null,
        val canCheckoutWithBuyNowPayLater: Boolean? = null,
        val buyNowPayLaterMessage: String? = null,
        val isValidCoupon: Boolean? = null,
        val couponMessage: String? = null,
        val cartType: Int? = null,
    )
}
