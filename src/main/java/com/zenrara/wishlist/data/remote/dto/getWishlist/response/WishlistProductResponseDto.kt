/*
 * Describes the JSON shape of one wishlist product for kotlinx.serialization, with nested types
 * for its discount, industry category and images. Every property is nullable and has a default, so
 * a key missing from the payload decodes to that default instead of failing, and callers must
 * handle null on each field.
 */
package com.zenrara.wishlist.data.remote.dto.getWishlist.response

import kotlinx.serialization.Serializable

/**
 * Property names serve as the JSON keys. isHaveValidDiscount is false only when its key is absent;
 * an explicit JSON null still gives null.
 */
@Serializable
data class WishlistProductResponseDto(
    val arabicName: String? = null,
    val englishName: String? = null,
    val arabicDescription: String? = null,
    val englishDescription: String? = null,
    val sku: String? = null,
    val price: Double? = null,
    val isProductLevelTax: Boolean? = null,
    val taxType: Int? = null,
    val commissionValue: Double? = null,
    val isProductLevelCommssion: Boolean? = null,
    val isHidden: Boolean? = null,
    val isSoldOut: Boolean? = null,
    val quantity: Int? = null,
    val returnable: Boolean? = null,
    val industry: WishlistProductCategoryDto? = null,
    val storeIntegrationId: String? = null,
    val tenantId: Int? = null,
    val integrationId: String? = null,
    val status: Int? = null,
    val productType: Int? = null,
    val defaultImage: String? = null,
    val images: List<WishlistProductImageDto>? = null,
    val isHaveValidDiscount: Boolean? = false,
    val discount: ProductDiscountResponseDto? = null,
    val originalPrice: Double? = null
) {
    /**
     * The product's discount, kept beside its price and originalPrice. startOn and endOn stay raw
     * strings, since nothing here parses them as dates.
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
     * Decoded from the product's industry key.
     */
    @Serializable
    data class WishlistProductCategoryDto(
        val id: Long? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val arabicDescription: String? = null,
        val englishDescription: String? = null,
        val parentId: Long? = null
    )

    /**
     * Each entry of images; the product's defaultImage is a separate plain string.
     */
    @Serializable
    data class WishlistProductImageDto(
        val url: String? = null,
        val integrationId: String? = null
    )
}
