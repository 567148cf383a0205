package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization decodes responses that omit any key,
 * leaving that field null.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
    val createdOn: String? = null,
    val userId: String? = null,
    val totalPrice: Double? = null,
    val internalTotalPrice: Double? = null,
    val canCheckout: Boolean? = null,
    val checkoutErrorMessage: String? = null,
    val cartItems: List<CartProductDto>? = null,
    val branch: CartBranchDto? = null,
    val isCouponAvailable: Boolean? = null,
    val isPrimeOrder: Boolean? = null,
    val primeMinimumOrderAmount: Double? = null,
)
