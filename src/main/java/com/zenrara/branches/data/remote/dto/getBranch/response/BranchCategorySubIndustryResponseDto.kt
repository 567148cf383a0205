/*
 * Decodes one sub-industry record from JSON with kotlinx.serialization, carrying its id, Arabic
 * and English names and parent id.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let any absent key decode to null.
 */
@Serializable
data class BranchCategorySubIndustryResponseDto(
    @SerialName("id")
    val id: Long? = null,
    @SerialName("arabicName")
    val arabicName: String? = null,
    @SerialName("englishName")
    val englishName: String? = null,
    @SerialName("parentId")
    val parentId: Int? = null,
)
