/*
 * Immutable cart snapshot: a cart id holding a list of products, each nesting its own discount
 * details and availability status as plain data with no behaviour.
 */
package com.zenrara.branches.domain.model

data class Cart(
    val cartId: Long,
    val products: List<CartProduct>
) {
    /**
     * Each line item repeats the owning cartId alongside the outer Cart's own cartId, and nothing
     * here checks that the two match.
     */
    data class CartProduct(
        val id: Long,
        val integrationId: String,
        val variantId: String?,
        val cartId: Long,
        val name: String,
        val variantName: List<String>,
        val productPrice: Double,
        val totalPrice: Double,
        val quantity: Int,
        val maxQuantity: Int,
        val imageUrl: String,
        val branchId: Long,
        val discount: Discount,
        val cartItemStatus: CartItemStatus
    ) {
        /**
         * Labels and texts come in English and Arabic pairs, and discountType tells whether the
         * discount is a fixed amount or a percentage.
         */
        data class Discount(
            val isDiscount: Boolean,
            val discountType: DiscountType,
            val discountLabelEnglish: String,
            val discountLabelArabic: String,
            val discountTextEnglish: String,
            val discountTextArabic: String,
            val originalPrice: Double,
            val totalOriginalPrice: Double
        ) {
            enum class DiscountType {
                FIXED,
                PERCENTAGE
            }
        }

        data class CartItemStatus(
            val id: Int,
            val nameEnglish: String,
            val nameArabic: String,
            val status: ProductStatus
        ) {
            /**
             * A when expression over this status must cover all four states or add an else branch.
             */
            enum class ProductStatus {
                AVAILABLE,
                OUT_OF_STOCK,
                DELETED,
                HIDDEN
            }
        }
    }
}
