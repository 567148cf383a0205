/*
 * Holds the nearest-product details decoded by kotlinx.serialization: names, branch, store,
 * prices, sold-out state and an optional nested discount. Each field has a default, so a missing
 * key leaves it null, or false for isHaveValidDiscount, instead of failing decoding.
 */
package com.zenrara.industries.data.remote.dto.nearestProduct.response

import kotlinx.serialization.Serializable

@Serializable
data class NearestProductDetailsDto(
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
    val isSoldOut: Boolean? = null
){

    /**
     * Discount record nested in the product; type, status and dates stay raw integers and strings,
     * with no parsing here.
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
