package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * Holds no fields of its own and only groups the nested DTOs under one name.
 */
@Serializable
class CheckoutV2ResponseDto {

    /**
     * Every field is nullable with a null default, so a response that omits any key still decodes;
     * callers must treat null, including for canCheckout, as its own case.
     */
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
    ) {
        /**
         * An absent amount decodes to null, which stays distinct from 0.0.
         */
        @Serializable
        data class AmountsDto(
            val totalPrice: Double? = null,
            val totalPriceVat: Double? = null,
            val totalPriceWithoutVat: Double? = null,
            val originalDeliveryChargePrice: Double? = null,
            val deliveryChargePrice: Double? = null,
            val deliveryChargePriceWithoutVat: Double? = null,
            val deliveryChargePriceVat: Double? = null,
            val walletDiscountPrice: Double? = null,
            val couponDiscountPrice: Double? = null,
            val deliveryDiscountPrice: Double? = null,
            val cashback: Double? = null,
            val totalVat: Double? = null,
            val totalAmount: Double? = null,
            val previousDebt: Double? = null,
        )
    }

}
