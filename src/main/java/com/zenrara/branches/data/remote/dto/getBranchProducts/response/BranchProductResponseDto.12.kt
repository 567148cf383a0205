package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response missing any key still decodes instead of failing.
 */
@Serializable
data class BranchProductResponseDto(
    val page: Int? = null,
    val size: Int? = null,
    val totalPages: Int? = null,
    val contents: List<ContentDto>? = null,
) {
    @Serializable
    data class ContentDto(
        val templateName: String? = null,
        val image: String? = null,
        val id: String? = null,
        val variantId: String? = null,
        val price: Int? = null,
        val quantity: Int? = null,
    )
}
