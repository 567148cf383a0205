/*
 * Immutable data for one cart line item: identifiers, unit and total prices, quantity and its
 * limit, image, branch, plus nested discount details and an availability status, each carrying
 * English and Arabic text. No logic runs here.
 */
package com.zenrara.cart.domain.model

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
     * Discount text sits beside the original prices, both per unit and for the whole line.
     */
    data class Discount(
        val isDiscount: Boolean,
        val discountType: DiscountType,
        val discountLabelEnglish: String,
        val discountLabelArabic: String,
        val discountTextEnglish: String,
        val discountTextArabic: String,
        val originalPrice: Double,
        val totalOriginalPrice: Double,
    ) {
        /**
         * Only names the kind of discount; no amount is stored.
         */
        enum class DiscountType {
            FIXED, PERCENTAGE
        }
    }

    data class CartItemStatus(
        val id: Int,
        val nameEnglish: String,
        val nameArabic: String,
        val status: ProductStatus,
    ) {
        enum class ProductStatus {
            AVAILABLE, OUT_OF_STOCK, DELETED, HIDDEN
        }
    }
}
