package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so an absent or null key decodes as null instead
 * of failing. Keys are snake_case except "cartItems", which must match exactly.
 */
@Serializable
data class CartDetailsResponseDto(
    @SerialName("id") val id: Long? = null,
    @SerialName("created_on") val createdOn: String? = null,
    @SerialName("user_id") val userId: String? = null,
    @SerialName("total_price") val totalPrice: Double? = null,
    @SerialName("internal_total_price") val internalTotalPrice: Double? = null,
    @SerialName("can_checkout") val canCheckout: Boolean? = null,
    @SerialName("checkout_error_message") val checkoutErrorMessage: String? = null,
    @SerialName("cartItems") val cartItems: List<CartProductDto>? = null,
    @SerialName("branch") val branch: CartBranchDto? = null,
    @SerialName("is_coupon_available") val isCouponAvailable: Boolean? = null,
    @SerialName("is_prime_order") val isPrimeOrder: Boolean? = null,
    @SerialName("prime_minimum_order_amount") val primeMinimumOrderAmount: Double? = null,
    @SerialName("cart_type") val cartType: Int? = null
)
