package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * name and description have no default, so a payload missing either fails decoding. Absent
 * productVariants decodes as an empty list, not null.
 */
@Serializable
data class BranchProductResponseDto(
    @SerialName("id")
    val integrationId: String? = null,
    @SerialName("name")
    val name: LocalizedString,
    @SerialName("description")
    val description: LocalizedString,
    @SerialName("sku")
    val sku: String? = null,
    @SerialName("displayPrice")
    val price: Double? = null,
    @SerialName("isSoldOut")
    val isSoldOut: Boolean? = null,
    @SerialName("categoryId")
    val categoryId: String? = null,
    @SerialName("images")
    val images: List<ProductImageDto>? = null,
    @SerialName("productVariants")
    val productVariants: List<ProductVariantsDto> = emptyList(),
    @SerialName("isHaveValidDiscount")
    val isHaveValidDiscount: Boolean? = false,
    @SerialName("discount")
    val discount: ProductDiscountResponseDto? = null,
    @SerialName("originalPrice")
    val originalPrice: Double? = null
) {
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
}
