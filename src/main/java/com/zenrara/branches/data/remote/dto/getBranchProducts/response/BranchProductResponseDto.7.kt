package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key absent from the response decodes as null, or false for
 * isActive. Property names are the JSON keys, so renaming one stops it being filled.
 */
@Serializable
data class BranchProductResponseDto(
    val integrationId: String? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val englishDescription: String? = null,
    val arabicDescription: String? = null,
    val imgUrl: String? = null,
    val storeId: Long? = null,
    val proImages: List<ProductImageDto?>? = null,
    val prodId: Long? = null,
    val productCode: String? = null,
    val price: Long? = null,
    val qauntity: Long? = null,
    val store: ProductStoreResponseDto? = null,
    val isActive: Boolean = false,
    val min: Long? = null,
    val cateogries: List<String?>? = null
) {
    /**
     * proImages may hold null entries, so check each image before reading url.
     */
    @Serializable
    data class ProductImageDto(
        val url: String? = null,
        val integrationId: String? = null
    )

    @Serializable
    data class ProductStoreResponseDto(
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val logoUrl: String? = null
    )
}
