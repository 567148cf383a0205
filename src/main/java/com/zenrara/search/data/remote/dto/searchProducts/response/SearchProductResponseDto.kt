/*
 * Holds one product entry from a search response, decoded with kotlinx.serialization, along with
 * the optional discount details attached to that product.
 */
package com.zenrara.search.data.remote.dto.searchProducts.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the JSON decodes to null, except
 * isHaveValidDiscount, which becomes false.
 */
@Serializable
data class SearchProductResponseDto(
    val arabicName: String? = null,
    val branchName: String? = null,
    val defaultImage: String? = null,
    val englishName: String? = null,
    val integrationId: String? = null,
    val price: Double? = null,
    val storeName: String? = null,
    val branchId: Long? = null,
    val isHaveValidDiscount: Boolean? = false,
    val discount: ProductDiscountResponseDto? = null,
    val originalPrice: Double? = null,
    val isSoldOut: Boolean? = null,
    ) {
    /**
     * Decoded from a nested discount object; its dates stay raw strings, and its type and status
     * stay plain integers.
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
        val limitPerUser: Int? = null,
        )
}
