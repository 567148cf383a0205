package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.Serializable

/**
 * Fields without a default, including the nullable flags and variants, must appear in every
 * payload even when null; a missing one makes decoding fail.
 */
@Serializable
data class BranchProductResponseDto(
    val integrationId: String,
    val sku: String? = null,
    val quantity: Double? = null,
    val isSoldOut: Boolean? = null,
    val categoryId: Int? = null,
    val headerImageUrl: String? = null,
    val images: List<String>? = null,
    val tenantId: Long? = null,
    val price: Double,
    val pointsEarned: Double? = null,
    val productId: String,
    val order: Int? = null,
    val isVisible: Boolean?,
    val isTaxApplicable: Boolean?,
    val isPointsApplicable: Boolean?,
    val productType: String?,
    val title: LocalizedText,
    val description: LocalizedText,
    val shortDescription: LocalizedText,
    val relatedProductsTags: List<LocalizedText>,
    val fnV: List<FnVDto>,
    val variants: List<ProductVariantsDto>?,
    val discount: ProductDiscountResponseDto? = null,
    val isHaveValidDiscount: Boolean,
) {
    /**
     * Every field except selectedOptionValues has a default, so a sparse variant object still
     * decodes.
     */
    @Serializable
    data class ProductVariantsDto(
        val integrationId: String? = null,
        val price: Double? = null,
        val sku: String? = null,
        val isVisible: Boolean? = null,
        val isSoldOut: Boolean? = null,
        val productId: String? = null,
        val tenantId: Long? = null,
        val images: List<String>? = null,
        // Required in the payload, but may be null.
        val selectedOptionValues: List<String>?,
        val isHaveValidDiscount: Boolean? = null,
        val discount: ProductDiscountResponseDto? = null,
        val originalPrice: Double? = null
    )

    @Serializable
    data class ProductDiscountResponseDto(
        val value: Double? = null,
        val type: String? = null,
        val isUnlimited: Boolean? = null,
        val maxQuantity: Double? = null,
        val soldQuantity: Double? = null
    )

    /**
     * All three fields are required, but the lists may be empty.
     */
    @Serializable
    data class FnVDto(
        val id: String,
        val pairingDishes: List<String>,
        val notes: List<String>
    )

    /**
     * Either language may be absent; both can decode as null.
     */
    @Serializable
    data class LocalizedText(
        val en: String? = null,
        val ar: String? = null
    )
}
