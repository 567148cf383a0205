package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * The payload sits under a "data" key with no default, so decoding fails when that key is missing.
 */
@Serializable
class CheckoutV2ResponseDto(
    val data: CheckoutDto
) {
    /**
     * Fields without defaults are required. Under the default Json settings, cartCouponItems must
     * still appear, even if as null.
     */
    @Serializable
    class CartResponseDto(
        val cartId: String,
        val merchantId: Long,
        val customerId: Long,
        val cartStatus: Int,
        val cartItems: List<CartItemDto>,
        val cartCouponItems: List<Any>?
    ) {
        @Serializable
        class CartItemDto(
            val id: Long?,
            val cartItemId: String,
            val productId: String,
            val quantity: Int,
            val chosenBundles: List<Any>?
        ) {
            /**
             * Every field except discount must be non-null. createdOn is kept as raw text and is
             * never parsed here.
             */
            @Serializable
            class ProductDto(
                val id: Long,
                val merchantId: Long,
                val productIntegrationId: String,
                val photo: String,
                val arabicName: String,
                val englishName: String,
                val arabicDesc: String,
                val englishDesc: String,
                val price: Long,
                val activityStatus: Int,
                val createdOn: String,
                val discount: DiscountDto?
            ) {
                // Every field is optional and defaults to null; null fields are left out when encoding.
                @Serializable
                data class DiscountDto(
                    val id: Long? = null,
                    val productIntegrationId: String? = null,
                    val arabicName: String? = null,
                    val englishName: String? = null,
                    val discountType: Int? = null,
                    val discountStatus: Int? = null,
                    val discountValue: Double? = null,
                    val startOn: String? = null,
                    val endOn: String? = null,
                    val limitQuantity: Int? = null,
                    val limitPerUser: Int? = null
                )
            }
        }
    }
}
