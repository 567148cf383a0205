package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * Has no properties of its own and serves only as a namespace for the nested checkout response
 * types.
 */
@Serializable
class CheckoutV2ResponseDto {

    /**
     * Only groups AmountsDto, whose fields all default to null, so a response that omits any
     * amount still decodes.
     */
    @Serializable
    class CartResponseDto {

        // Monetary totals of a cart.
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
