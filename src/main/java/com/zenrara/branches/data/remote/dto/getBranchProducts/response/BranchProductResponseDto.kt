/*
 * Describes the JSON shape of one branch product as decoded by kotlinx.serialization, with nested
 * classes for the branch, store, category, images, discount and variant data it carries. Decoding
 * starts at the outer product class and goes down through these nested types. similarProducts
 * reuses the outer type, so a response can hold products inside products. Every property except
 * selectedVariantOptions has a default, so a key missing from the payload decodes to null, or to
 * false for the isHaveValidDiscount flags. The classes only hold decoded values and share no
 * state.
 */
package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Top-level product record. Prices, tax and originalPrice arrive as Double and quantities as Int,
 * while status and productType stay raw Int codes. Nothing here checks that price, originalPrice
 * and discount agree, so any such rule must be applied after decoding.
 */
@Serializable
data class BranchProductResponseDto(
    val integrationId: String? = null,
    val branch: ProductBranchResponseDto? = null,
    val store: ProductStoreResponseDto? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val arabicDescription: String? = null,
    val englishDescription: String? = null,
    val sku: String? = null,
    val price: Double? = null,
    val quantity: Int? = null,
    val maxQuantity: Int? = null,
    val tax: Double? = null,
    val industry: ProductCategoryResponseDto? = null,
    val isSoldOut: Boolean? = null,
    val status: Int? = null,
    val returnable: Boolean? = null,
    val defaultImage: String? = null,
    val images: List<ProductImageDto>? = null,
    val shareUrl: String? = null,
    val similarProducts: List<BranchProductResponseDto>? = null,
    val variants: List<ProductVariantsDto>? = null,
    val variantOptions: List<VariantOptionsDto>? = null,
    val isHaveValidDiscount: Boolean? = false,
    val discount: ProductDiscountResponseDto? = null,
    val originalPrice: Double? = null,
    val branchId: Long? = null,
    val productType: Int? = null,
) {
    /**
     * Branch summary nested in a product. Each SerialName repeats its own property name, so
     * renaming a property leaves the JSON key unchanged, and changing a SerialName changes which
     * key is read.
     */
    @Serializable
    data class ProductBranchResponseDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("name") val name: String? = null,
        @SerialName("arabicName") val arabicName: String? = null,
        @SerialName("englishName") val englishName: String? = null,
        @SerialName("isOpen") val isOpen: Boolean? = null,
        @SerialName("isExpress") val isExpress: Boolean? = null,
        @SerialName("acceptsBuyNowPayLater") val acceptsBuyNowPayLater: Boolean? = null,
    )

    /**
     * Store summary for the product. Its logoUrl is kept as a plain string and is not checked as a
     * URL.
     */
    @Serializable
    data class ProductStoreResponseDto(
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val logoUrl: String? = null
    )

    /**
     * Image entry used by both the product images list and each variant's variantImages list, so a
     * change here affects both.
     */
    @Serializable
    data class ProductImageDto(
        val url: String? = null,
        val integrationId: String? = null
    )

    /**
     * Category decoded from the product's industry key, with names and descriptions in both
     * languages.
     */
    @Serializable
    data class ProductCategoryResponseDto(
        val id: Long? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val arabicDescription: String? = null,
        val englishDescription: String? = null,
    )

    /**
     * Discount details used by both products and variants. startOn and endOn stay unparsed
     * strings, and discountType and discountStatus stay raw Int codes.
     */
    @Serializable
    data class ProductDiscountResponseDto(
        val id: Long? = null,
        val productIntegrationId: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val discountType: Int? = null,
        val discountStatus: Int? = null,
        val discountValue: Double? = null,
        val startOn: String? = null,
        val endOn: String? = null,
        val limitQuantity: Int? = null,
        val limitPerUser: Int? = null
    )

    /**
     * One purchasable variant. Its SerialName values map payload keys to different property names:
     * id becomes integrationId, displayPrice becomes price and variantImages becomes images. Any
     * code or test that builds the JSON must use the serial names.
     */
    @Serializable
    data class ProductVariantsDto(
        @SerialName("id")
        val integrationId: String? = null,
        @SerialName("displayPrice")
        val price: Double? = null,
        @SerialName("sku")
        val sku: String? = null,
        @SerialName("isVisible")
        val isVisible: Boolean? = null,
        @SerialName("isSoldOut")
        val isSoldOut: Boolean? = null,
        @SerialName("productId")
        val productId: String? = null,
        @SerialName("tenantId")
        val tenantId: Long? = null,
        @SerialName("variantImages")
        val images: List<ProductImageDto>? = null,
        // Required in the payload, but may be null
        @SerialName("selectedVariantOptions")
        val selectedVariantOptions: List<SelectedVariantOptionDto>?,
        @SerialName("isHaveValidDiscount")
        val isHaveValidDiscount: Boolean? = false,
        @SerialName("discount")
        val discount: ProductDiscountResponseDto? = null,
        @SerialName("originalPrice")
        val originalPrice: Double? = null
    )

    // Serial names keep the spelling of the keys in the JSON payload.
    @Serializable
    data class SelectedVariantOptionDto(
        val integrationId: String? = null,
        @SerialName("varaintOptionId")
        val variantOptionId: String? = null,
        @SerialName("varaintOptionArabicName")
        val variantOptionArabicName: String? = null,
        @SerialName("varaintOptionEnglsihName")
        val variantOptionEnglishName: String? = null,
        @SerialName("varaintOptionValueId")
        val variantOptionValueId: String? = null,
        @SerialName("varaintOptionValueArabicName")
        val variantOptionValueArabicName: String? = null,
        @SerialName("varaintOptionValueEnglishName")
        val variantOptionValueEnglishName: String? = null
    )

    /**
     * An option a product can vary by, with its possible values listed in variantOptionValues.
     */
    @Serializable
    data class VariantOptionsDto(
        val integrationId: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val variantOptionValues: List<VariantOptionValueDto>? = null
    ) {
        // A single value of an option, identified by integrationId with Arabic and English names.
        @Serializable
        data class VariantOptionValueDto(
            val integrationId: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null
        )
    }
}
