/*
 * Describes the JSON shape of one nearby branch result, with its store and the store's industries
 * and sub-industries nested as inner types. Every field is nullable and defaults to null, so a
 * missing key decodes to null instead of failing.
 */
package com.zenrara.search.data.remote.dto.searchForBranches.response

import kotlinx.serialization.Serializable

@Serializable
data class SearchBranchResponseDto(
    val id: Long? = null,
    val name: String? = null,
    val distance: Double? = null,
    val isOpen: Boolean? = null,
    val isExpress: Boolean? = null,
    val store: StoreDto? = null
) {

    @Serializable
    data class StoreDto(
        val id: Long? = null,
        val name: String? = null,
        val logoURL: String? = null,
        val industries: List<IndustryDto>? = null
    )

    /**
     * Names arrive in both Arabic and English, and the DTO does not choose between them.
     */
    @Serializable
    data class IndustryDto(
        val id: Long? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val subIndustries: List<SubIndustryDto>? = null
    )

    @Serializable
    data class SubIndustryDto(
        val id: Long? = null,
        val arabicName: String? = null,
        val englishName: String? = null
    )
}
