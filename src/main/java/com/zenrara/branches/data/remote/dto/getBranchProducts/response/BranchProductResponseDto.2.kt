package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable but has no default, so kotlinx.serialization accepts an explicit JSON
 * null for each key, yet a missing key fails decoding unless the Json instance is configured
 * otherwise. SerialName fixes the wire keys, so Kotlin properties can be renamed freely.
 * similar_products nests this same type, so decoding recurses.
 */
@Serializable
data class BranchProductResponseDto(
    @SerialName("integration_id") val integrationId: String?,
    @SerialName("branch") val branch: ProductBranchResponseDto?,
    @SerialName("store") val store: ProductStoreResponseDto?,
    @SerialName("arabic_name") val arabicName: String?,
    @SerialName("english_name") val englishName: String?,
    @SerialName("arabic_description") val arabicDescription: String?,
    @SerialName("english_description") val englishDescription: String?,
    @SerialName("sku") val sku: String?,
    @SerialName("price") val price: Double?,
    @SerialName("quantity") val quantity: Int?,
    @SerialName("max_quantity") val maxQuantity: Int?,
    @SerialName("tax") val tax: Double?,
    @SerialName("industry") val industry: ProductCategoryResponseDto?,
    @SerialName("is_sold_out") val isSoldOut: Boolean?,
    @SerialName("status") val status: Int?,
    @SerialName("returnable") val returnable: Boolean?,
    @SerialName("default_image") val defaultImage: String?,
    @SerialName("images") val images: List<ProductImageDto>?,
    @SerialName("share_url") val shareUrl: String?,
    @SerialName("similar_products") val similarProducts: List<BranchProductResponseDto>?,
    @SerialName("variants") val variants: List<ProductVariantsDto>?,
    @SerialName("variants_options") val variantOptions: List<VariantOptionsDto>?,
    @SerialName("is_have_valid_discount") val isHaveValidDiscount: Boolean?,
    @SerialName("discount") val discount: ProductDiscountResponseDto?,
    @SerialName("original_price") val originalPrice: Double?,
    @SerialName("branch_id") val branchId: Long?,
    @SerialName("product_type") val productType: Int?,
)
