package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to null, and a missing success flag reads as
 * false.
 */
@Serializable
data class CheckoutV2ResponseDto(
    val success: Boolean = false,
    val cart: CartResponseDto? = null,
    val amounts: CartResponseDto.AmountsDto? = null
) {
    /**
     * Declares no properties itself. The top-level amounts field uses its nested AmountsDto.
     */
    @Serializable
    class CartResponseDto {
        /**
         * An omitted amount stays null rather than 0.0, so callers must treat absent and zero
         * differently.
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
            val previousDebt: Double? = null
        )

        @Serializable
        data class CartItemDto(
            val id: Long? = null,
            val itemId: String? = null,
            val variantId: String? = null,
            val quantity: Int? = null,
            val unitPrice: Double? = null,
            val totalPrice: Double? = null,
            val itemTypeId: Int? = null,
            val status: Int? = null,
            val product: ProductDto? = null
        )
    }
}
