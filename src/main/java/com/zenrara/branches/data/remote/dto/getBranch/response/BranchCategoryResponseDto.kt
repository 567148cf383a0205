/*
 * Holds one branch category decoded from a remote response, including its optional nested
 * sub-industries and products.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import com.zenrara.branches.data.remote.dto.getBranchProducts.response.BranchProductResponseDto
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts payloads that omit any field; subIndustries
 * may also contain null entries, while products may not.
 */
@Serializable
data class BranchCategoryResponseDto(
    val id: Long? = null,
    val arabicName: String? = null,
    val englishName: String? = null,
    val parentId: Int? = null,
    val subIndustries: List<BranchCategorySubIndustryResponseDto?>? = null,
    val products: List<BranchProductResponseDto>? = null,
)
