/*
 * Immutable value record for one product listing at a store branch, with English and Arabic names,
 * price, sold-out and favorite flags, and nested discount details.
 */
package com.zenrara.industries.domain.model

data class NearestProductDetailsItem(
    val arabicName: String,
    val branchName: String,
    val defaultImage: String,
    val englishName: String,
    val integrationId: String,
    val price: Double,
    val storeName: String,
    val branchId: Long,
    val discount: Discount,
    val isSoldOut: Boolean,
    val showFavorite: Boolean,
    val isFavorite: Boolean
){
    /**
     * Holds originalPrice alongside the outer price, with discount labels and texts in both
     * English and Arabic.
     */
    data class Discount(
        val isDiscount: Boolean,
        val discountType: DiscountType,
        val discountLabelEnglish: String,
        val discountLabelArabic: String,
        val discountTextEnglish: String,
        val discountTextArabic: String,
        val originalPrice: Double
    ){
        enum class DiscountType{
            FIXED,
            PERCENTAGE
        }
    }
}
