/*
 * Immutable search result for one product at one branch, with Arabic and English names, price,
 * sold-out and favorite flags, and a nested discount record.
 */
package com.zenrara.search.domain.model

data class SearchProductDetailsItem(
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
) {
    /**
     * Every field is non-null, so a discount object always exists; isDiscount is the separate flag
     * that marks whether it applies, and originalPrice is kept alongside the outer price.
     */
    data class Discount(
        val isDiscount: Boolean,
        val discountType: DiscountType,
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
