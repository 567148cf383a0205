/*
 * Models a branch product and its nested images, variants, variant options and discount as types
 * that kotlinx.serialization can encode and decode. A product lists other BranchProduct values in
 * similarProducts, so the type nests itself. Equality and hashing use only integrationId, so two
 * instances with different prices or flags still compare equal and merge in sets or map keys.
 */
package com.zenrara.branches.domain.model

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
    val similarProducts: List<BranchProduct>,
    val productVariants: List<ProductVariant>,
    val variantOptions: List<VariantOption>,
    val discount: Discount,
    val productType: ProductType,
) {
    @Serializable
    data class Image(
        val url: String,
        val integrationId: String,
    )

    /**
     * Each variant has its own price, stock, status and discount, and the option values listed in
     * selectedVariantOptions identify it.
     */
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
        val discount: Discount,
    ) {
        @Serializable
        data class SelectedVariantOption(
            val integrationId: String,
            val variantOptionId: String,
            val variantOptionNameEnglish: String,
            val variantOptionNameArabic: String,
            val variantOptionValueId: String,
            val variantOptionValueNameEnglish: String,
            val variantOptionValueNameArabic: String,
        )
    }

    @Serializable
    data class VariantOption(
        val integrationId: String,
        val nameEnglish: String,
        val nameArabic: String,
        val variantOptionValues: List<VariantOptionValue>,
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

    enum class ProductStatus { PENDING, APPROVED, REJECTED }

    @Serializable
    data class Discount(
        val isDiscount: Boolean,
        val discountType: DiscountType, //FIXED PERCENTAGE
        val discountLabelEnglish: String,
        val discountLabelArabic: String,
        val discountTextEnglish: String,
        val discountTextArabic: String,
        val originalPrice: Double,
    ) {
        enum class DiscountType { FIXED, PERCENTAGE }

        /**
         * Double.MIN_VALUE is the smallest positive Double, about 4.9e-324, not zero or a negative
         * number, so isDiscount false is the field that marks no discount.
         */
        companion object {
            /** No discount. */
            fun empty() = Discount(false, DiscountType.FIXED, "", "", "", "", Double.MIN_VALUE)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other or a value of another class fails here, before the cast below can throw.
        if (javaClass != other?.javaClass) return false

        other as BranchProduct

        if (integrationId != other.integrationId) return false

        return true
    }

    /**
     * Hashing only integrationId keeps equal products, as equals defines them, in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        return integrationId.hashCode()
    }
}
