/*
 * Immutable value types describe one ordered product for a customer, carrying English and Arabic
 * names and descriptions, unit and total prices, quantity, branch, variant names, redemption code
 * fields and a nested discount record.
 */
package com.zenrara.orders.domain.model.customer

data class OrderCustomerProductItems(
    val id: Int,
    val integrationId: String,
    val nameEnglish: String,
    val nameArabic: String,
    val variantName: List<String>,
    val productPrice: Double,
    val totalPrice: Double,
    val quantity: Int,
    val imageUrl: String,
    val branchId: Long,
    val descriptionEnglish: String,
    val descriptionArabic: String,
    val discount: Discount,
    val redeemableCode: String,
    val redeemableCodeImage: String,
    val redeemableCodeExpiryDate: String,
    val redeemablePin: String,
    val redeemableUrl: String,
    val redemptionInstructions: String

    ) {

    /**
     * Discount details pair a flag and a fixed or percentage type with English and Arabic labels,
     * texts and an original price.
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
            FIXED, PERCENTAGE
        }
    }

}
