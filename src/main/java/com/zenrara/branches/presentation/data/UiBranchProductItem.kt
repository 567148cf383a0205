/*
 * Holds an immutable, display-ready snapshot of a branch product, with prices, discount texts and
 * URLs as ready strings and the branch and category as their own UI items. Variant data is split
 * into concrete variants and the options that describe them. All types are data classes with val
 * fields, so instances compare by value and are changed through copy, for example to flip
 * isWishlistLoading.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.domain.model.ProductType

/**
 * similarProducts nests the same type, so the generated equals and hashCode also walk every
 * similar product in that list.
 */
data class UiBranchProductItem(
    val integrationId: String,
    val name: String,
    val nameArabic: String,
    val nameEnglish: String,
    val branch: UiBranchItem,
    val category: UiBranchCategoryItem,
    val description: String,
    val productPrice: String,
    val quantity: Int,
    val maxQuantity: Int,
    val soldOut: Boolean,
    val status: BranchProduct.ProductStatus,
    val isFavorite: Boolean,
    val shareUrl: String,
    val imageUrl: String,
    val showFavorite: Boolean,
    val images: List<BranchProduct.Image>,
    val similarProducts: List<UiBranchProductItem>,
    val productVariants: List<UiProductVariant>,
    val variantOptions: List<UiVariantOption>,
    val isDiscount: Boolean,
    val discountLabel: String,
    val discountText: String,
    val originalPrice: String,
    val isWishlistLoading: Boolean,
    val productType: ProductType,
) {
    /**
     * A variant carries its own stock, price, discount and image fields, separate from the
     * parent's; selectedVariantOptions lists the option values that define it.
     */
    data class UiProductVariant(
        val integrationId: String,
        val name: String,
        val description: String,
        val productPrice: String,
        val quantity: Int,
        val maxQuantity: Int,
        val soldOut: Boolean,
        val status: BranchProduct.ProductStatus,
        val images: List<BranchProduct.Image>,
        val selectedVariantOptions: List<UiSelectedVariantOption>,
        val isDiscount: Boolean,
        val discountLabel: String,
        val discountText: String,
        val originalPrice: String
    ) {
        /**
         * Holds both ids and names for an option and its chosen value, so it can be shown directly
         * or matched by id against UiVariantOption entries.
         */
        data class UiSelectedVariantOption(
            val integrationId: String,
            val variantOptionId: String,
            val variantOptionName: String,
            val variantOptionValueId: String,
            val variantOptionValueName: String
        )
    }

    /**
     * An option lists all its values in variantOptionValues, and each value carries its own state
     * flags.
     */
    data class UiVariantOption(
        val integrationId: String,
        val name: String,
        val variantOptionValues: List<UiVariantOptionValue>
    ) {
        /**
         * isAvailable, isSelectable and isSelected are independent booleans, so any combination
         * can occur and each must be read on its own.
         */
        data class UiVariantOptionValue(
            val integrationId: String,
            val name: String,
            val isAvailable: Boolean,
            val isSelectable: Boolean,
            val isSelected: Boolean
        )
    }
}
