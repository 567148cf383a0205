/*
 * Describes a discount: whether one applies, fixed or percentage type, English and Arabic label
 * and text, and the price before the discount.
 */
package com.zenrara.orders.domain.model.merchant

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
