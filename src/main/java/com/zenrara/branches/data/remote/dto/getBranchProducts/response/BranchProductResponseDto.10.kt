package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BranchProductResponseDto(
    val integrationId: String,
    val id: Int,
    val index: Int,
    val name: String,
    val value: Double,
    val storeId: String,
    val skuId: String?,
    val sku: String?,
    val price: Double,
    val imageUrl: String?,
    val discount: Double,
    val isQuantaty: Boolean,
    val productId: Int,
    val productUrl: String,
    val categoryUrl: String,
    val brandId: Int,
    val isOOS: Boolean,
    val productName: String,
    val description: String,
    val searchName: String,
    val alias: String,
    val arabicName: String,
    val vendorId: Int,
    val variantProducts: Boolean,
    val isOpenPackage: Boolean,
    val isPipelineFulfilled: Boolean,
    val productVariants: List<ProductVariantsDto>
) {

    /**
     * selectedVariantOption must be present, but an empty object decodes because every field
     * inside defaults to null.
     */
    @Serializable
    data class ProductVariantsDto(
        val integrationId: String,
        val variantOptionValueId: Int,
        val value: Double,
        val variantId: Int,
        val productId: Int,
        val selectedVariantOption: SelectedVariantOptionDto
    ) {
        // Serial names keep the spelling of the keys in the JSON payload.
        @Serializable
        data class SelectedVariantOptionDto(
            val integrationId: String? = null,
            @SerialName("varaintOptionId")
            val variantOptionId: String? = null,
            @SerialName("varaintOptionArabicName")
            val variantOptionArabicName: String? = null,
            @SerialName("varaintOptionEnglsihName")
            val variantOptionEnglishName: String? = null,
            @SerialName("varaintOptionValueId")
            val variantOptionValueId: String? = null,
            @SerialName("varaintOptionValueArabicName")
            val variantOptionValueArabicName: String? = null,
            @SerialName("varaintOptionValueEnglishName")
            val variantOptionValueEnglishName: String? = null
        )
    }
}
