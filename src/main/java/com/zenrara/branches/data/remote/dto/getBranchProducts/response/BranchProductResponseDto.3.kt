package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default, so a key absent from the JSON decodes to null
 * instead of failing. similarProducts nests this same type, so each similar product follows the
 * same rules.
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
    val images: List<String>? = null,
    val shareUrl: String? = null,
    val similarProducts: List<BranchProductResponseDto>? = null,
    val variants: List<String>? = null,
    val variantOptions: List<String>? = null,
    val isHaveValidDiscount: Boolean? = null,
    val discount: ProductDiscountResponseDto? = null,
    val originalPrice: Double? = null,
    val branchId: Long? = null,
    val productType: Int? = null,
)
