package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default, so kotlinx.serialization decodes a payload missing
 * any key as null instead of failing; callers must handle null for each value.
 */
@Serializable
data class BranchProductResponseDto(
    val integrationId: String? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val arabicDescription: String? = null,
    val englishDescription: String? = null,
    val internalProductId: Int? = null,
    val products: List<BranchProductsDto>? = null,
    val imageUrl: String? = null,
    val sellingType: String? = null,
    val productType: String? = null,
    val categoryIntegrationId: String? = null,
    val directorateIntegrationId: String? = null,
    val priority: Int? = null,
    val supplyChainIntegrationId: String? = null,
    val estimatedOrderLifeTime: String? = null,
    val variantOptions: List<VariantOptionsDto>? = null
) {
    /**
     * Each option carries its own nested list of values, which may also be absent.
     */
    @Serializable
    data class VariantOptionsDto(
        val integrationId: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val variantOptionValues: List<VariantOptionValueDto>? = null
    ) {
        /**
         * Same null-default rule as the outer type.
         */
        @Serializable
        data class VariantOptionValueDto(
            val integrationId: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null
        )
    }
}
