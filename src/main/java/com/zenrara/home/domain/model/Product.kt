/*
 * Holds one product's data for the home domain layer: pricing, tax and commission values, stock
 * and visibility flags, favourite state, and a nested Discount with English and Arabic label and
 * text strings plus an originalPrice. Being data classes, Product and Discount compare by content
 * and support copy.
 */
package com.zenrara.home.domain.model

data class Product(
    val productDescription: String,
    val productName: String,
    val branchId: Long,
    val commissionValue: Double,
    val defaultImage: String,
    val integrationId: String,
    val isHidden: Boolean,
    val isProductLevelCommssion: Boolean,
    val isProductLevelTax: Boolean,
    val isSoldOut: Boolean,
    val price: Double,
    val productType: Int,
    val quantity: Int,
    val returnable: Boolean,
    val sku: String,
    val storeName: String,
    val tax: Double,
    val taxType: Int,
    val discount: Discount,
     val showFavorite: Boolean,
     val isFavorite: Boolean
) {
    /**
     * Every Product has exactly one non-null Discount, so whether a discount applies is read from
     * isDiscount rather than from an absent value.
     */
    data class Discount(
        val isDiscount: Boolean,
        val discountType: DiscountType, // Enum for discount type
        val discountLabelEnglish: String,
        val discountLabelArabic: String,
        val discountTextEnglish: String,
        val discountTextArabic: String,
        val originalPrice: Double
    ) {
        enum class DiscountType {
            FIXED,
            PERCENTAGE
        }
    }
}
