/*
 * Serializable data for a group of industries with Arabic and English names; every field defaults
 * to null, so JSON missing any key still decodes.
 */
package com.zenrara.industries.data.remote.dto.groupedIndustries.response

import kotlinx.serialization.Serializable

@Serializable
data class GroupedIndustriesDto(
    val groupArabicName: String? = null,
    val groupEnglishName: String? = null,
    val industries: List<IndustryDto>? = null,
) {
    /**
     * Nested, so each industry entry is referenced as GroupedIndustriesDto.IndustryDto.
     */
    @Serializable
    data class IndustryDto(
        val id: Long? =null,
        val arabicName: String? = null,
        val englishName: String? = null,
    )
}
