/*
 * Models one product record decoded from a products-by-ids response with kotlinx.serialization.
 * The top-level class nests branch, store, category (read from the industry key) and discount
 * objects, and each is decoded by its own serializable class. Every property is nullable and has a
 * default, so a key missing from the payload decodes to that default instead of failing. Nothing
 * here holds state or needs calls in a set order.
 */
package com.zenrara.cart.data.remote.dto.getProductsByIds.response

import kotlinx.serialization.Serializable

/**
 * isHaveValidDiscount is the one field that defaults to false instead of null. An omitted key
 * reads as false, while an explicit JSON null still yields null.
 */
@Serializable
data class ProductResponseDto(
    val integrationId: String? = null,
    val branchId: Long? = null,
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
    val shareUrl: String? = null,
    val isHaveValidDiscount: Boolean? = false,
    val discount: ProductDiscountResponseDto? = null,
    val originalPrice: Double? = null,
    val productType: Int? = null
) {
    @Serializable
    data class ProductImageDto(
        val url: String? = null,
        val integrationId: String? = null
    )

    /**
     * Filled from the branch key, while branchId is a separate top-level field, and nothing here
     * ties the two together.
     */
    @Serializable
    data class ProductBranchResponseDto(
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val isOpen: Boolean? = null,
        val isExpress: Boolean? = null
    )

    @Serializable
    data class ProductStoreResponseDto(
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val logoUrl: String? = null
    )

    /**
     * Filled from the product's industry key, not from a key named category.
     */
    @Serializable
    data class ProductCategoryResponseDto(
        val id: Long? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val arabicDescription: String? = null,
        val englishDescription: String? = null
    )

    /**
     * The type, status and value are kept as raw numbers, and startOn and endOn stay unparsed
     * strings. Nothing here applies the discount or checks its dates.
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
}
