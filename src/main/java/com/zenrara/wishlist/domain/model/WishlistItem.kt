/*
 * Holds one wishlist entry as immutable data: ids, a numeric type code with a display string,
 * English and Arabic text for product, branch, store and category, plus price, rating, distance,
 * image and availability flags. Pricing beyond the base price sits in the nested Discount. Being
 * data classes, equality and copy cover every constructor field.
 */
package com.zenrara.wishlist.domain.model

/**
 * Domain model for wishlist items
 */
data class WishlistItem(
    val id: Int,
    val itemId: String,
    val branchId: Long,
    val type: Int,
    val typeString: String,
    val productNameEnglish: String,
    val productNameArabic: String,
    val branchNameEnglish: String,
    val branchNameArabic: String,
    val storeNameEnglish: String,
    val storeNameArabic: String,
    val storeDescriptionEnglish: String,
    val storeDescriptionArabic: String,
    val productCategoryNameEnglish: String,
    val productCategoryNameArabic: String,
    val productPrice: Double,
    val branchRating: Double,
    val branchNumberOfRatings: Int,
    val branchDistance: Double,
    val imageUrl: String,
    val discount: Discount,
    val isSoldOut: Boolean,
    val isOpen: Boolean
) {
    /**
     * Discount information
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
        /**
         * Enum for discount types
         */
        enum class DiscountType {
            /**
             * Renaming or reordering these constants changes their name and ordinal values.
             */
            FIXED, PERCENTAGE
        }
    }

    /**
     * Item type constants
     */
    companion object {
        /**
         * A const val is inlined into calling code at compile time, so changing it needs those
         * callers recompiled.
         */
        const val TYPE_PRODUCT = 1
        const val TYPE_STORE = 2
    }
}
