package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.Serializable

/**
 * Both names are non-null with no default, so kotlinx.serialization rejects a payload missing
 * either one, whereas every field of the nested discount type decodes to null when absent.
 */
@Serializable
data class BranchProductResponseDto(
    val arabicName: String,
    val englishName: String,
) {
    // This type collects a product ID, integration ID, names translated into two languages, discount metadata, start and end dates, limitQuantity, and limitPerUser. Each field represents one discount detail; the type does not calculate or apply the discount.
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
