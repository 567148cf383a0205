package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.Serializable

/**
 * Branch product response DTO, with nested product category and product discount response DTOs.
 */
@Serializable
data class BranchProductResponseDto(
    val id: Long? = null,
    val productIntegrationId: String? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val arabicDescription: String? = null,
    val englishDescription: String? = null,
    val productCode: String? = null,
    val barCode: String? = null,
    val productSalePrice: Double? = null,
    val productBuyPrice: Double? = null,
    val imagePath: String? = null,
    val productCategory: ProductCategoryResponseDto? = null,
    val productDiscount: List<ProductDiscountResponseDto?>? = null
) {
    /**
     * Every field defaults to null, so kotlinx.serialization treats each key as optional: an
     * absent key decodes to null instead of failing the whole response.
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
     * Entries in productDiscount may themselves be null, so readers must skip nulls as well as
     * handle a null list. startOn and endOn stay as raw strings and are not parsed or checked
     * here.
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
