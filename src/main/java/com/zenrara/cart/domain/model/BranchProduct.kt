/*
 * Describes a product as offered by one branch, with bilingual names and descriptions, price,
 * stock limits, sold-out and approval state, images, a discount, and the variants and option
 * choices it can be bought in, all serializable with kotlinx.serialization. Nested types carry the
 * discount, image, variant and option data. Identity rests on integrationId alone through the
 * overridden equals and hashCode, so copies that differ in any other field still compare equal.
 */
package com.zenrara.cart.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class BranchProduct(
    val integrationId: String,
    val nameEnglish: String,
    val nameArabic: String,
    val descriptionEnglish: String,
    val descriptionArabic: String,
    val branch: Branch,
    val category: BranchCategory,
    val showFavorite: Boolean,
    val isFavorite: Boolean,
    val shareUrl: String,
    val productPrice: Double,
    val quantity: Int,
    val maxQuantity: Int,
    val soldOut: Boolean,
    val status: ProductStatus,
    val imageUrl: String,
    val images: List<Image>,
    val similarProducts: MutableList<BranchProduct>,
    val productVariants: List<ProductVariant>,
    val variantOptions: List<VariantOption>,
    val discount: Discount,
    val productType: ProductType
) {
    enum class ProductStatus {
        PENDING, APPROVED, REJECTED
    }

    @Serializable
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

    @Serializable
    data class Image(
        val url: String,
        val integrationId: String
    )

    @Serializable
    data class ProductVariant(
        val integrationId: String,
        val nameEnglish: String,
        val nameArabic: String,
        val descriptionEnglish: String,
        val descriptionArabic: String,
        val productPrice: Double,
        val quantity: Int,
        val maxQuantity: Int,
        val soldOut: Boolean,
        val status: ProductStatus,
        val images: List<Image>,
        val selectedVariantOptions: List<SelectedVariantOption>,
        val discount: Discount
    ) {
        /**
         * Each entry records one chosen option and its value by ids and bilingual names, which
         * sets what this variant is within the product's options.
         */
        @Serializable
        data class SelectedVariantOption(
            val integrationId: String,
            val variantOptionId: String,
            val variantOptionNameEnglish: String,
            val variantOptionNameArabic: String,
            val variantOptionValueId: String,
            val variantOptionValueNameEnglish: String,
            val variantOptionValueNameArabic: String
        )
    }

    @Serializable
    data class VariantOption(
        val integrationId: String,
        val nameEnglish: String,
        val nameArabic: String,
        val variantOptionValues: List<VariantOptionValue>
    ) {
        @Serializable
        data class VariantOptionValue(
            val integrationId: String,
            val nameEnglish: String,
            val nameArabic: String,
            val isAvailable: Boolean,
            val isSelectable: Boolean,
            val isSelected: Boolean,

            )
    }

    /**
     * Compares only integrationId, so copy(quantity = 3) of a product equals the original; the
     * javaClass check rejects null and other types before the cast.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BranchProduct

        if (integrationId != other.integrationId) return false

        return true
    }

    /**
     * Hashes integrationId alone to match equals, so a HashSet given two products with id A at
     * prices 5.0 and 7.0 keeps only the first one added.
     */
    override fun hashCode(): Int {
        return integrationId.hashCode()
    }
}
