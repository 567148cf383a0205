package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a default, so absent JSON keys decode without failing.
 * isHaveValidDiscount falls back to false only when its key is missing; an explicit null stays
 * null. similarProducts nests this same type.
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
)
