/*
 * Carries one product from the CMS response: names and descriptions in each language, price, tax
 * and commission settings, stock and visibility flags, and the owning store and branch names.
 * Property names are the JSON keys, so renaming any of them, isProductLevelCommssion included,
 * changes what decodes. Every field is nullable. All default to null except isHaveValidDiscount,
 * which defaults to false, so an absent key reads as no valid discount rather than unknown.
 */
package com.zenrara.home.data.remote.dto.cmsSections.response

import kotlinx.serialization.Serializable

@Serializable
data class ProductItemResponseDto(
    val name: String? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val branchId: Long? = null,
    val commissionValue: Double? = null,
    val defaultImage: String? = null,
    val description: String? = null,
    val arabicDescription: String? = null,
    val englishDescription: String? = null,
    val integrationId: String? = null,
    val isHidden: Boolean? = null,
    val isProductLevelCommssion: Boolean? = null,
    val isProductLevelTax: Boolean? = null,
    val isSoldOut: Boolean? = null,
    val price: Double? = null,
    val productType: Int? = null,
    val quantity: Int? = null,
    val returnable: Boolean? = null,
    val sku: String? = null,
    val storeName: String? = null,
    val storeArabicName: String? = null,
    val storeEnglishName: String? = null,
    val branchName: String? = null,
    val branchArabicName: String? = null,
    val branchEnglishName: String? = null,
    val tax: Double? = null,
    val taxType: Int? = null,
    val isHaveValidDiscount: Boolean? = false,
    val discount: ProductDiscountResponseDto? = null,
    val originalPrice: Double? = null
) {
    /**
     * Nested discount record. startOn and endOn stay raw Strings with no parsing here, and every
     * field, including the limitQuantity and limitPerUser caps, may be null.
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
