package com.zenrara.branches.data.remote.dto.getBranches.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default, so a key that is absent or sent as null decodes to
 * null instead of failing the whole response. Callers must handle each missing value.
 */
@Serializable
data class GetNearbyBranchesResponseDto(
    @SerialName("id") val id: Long? = null,
    @SerialName("name") val name: String? = null,
    @SerialName("distance") val distance: Double? = null,
    @SerialName("isOpen") val isOpen: Boolean? = null,
    @SerialName("isExpress") val isExpress: Boolean? = null,
    @SerialName("store") val store: StoreDto? = null,
    @SerialName("orderTypes") val orderTypes: List<Int>? = null,
) {
    @Serializable
    data class StoreDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("name") val name: String? = null,
        @SerialName("logoURL") val logoURL: String? = null,
        @SerialName("industries") val industries: List<IndustryDto>? = null,
    )

    /**
     * arabicName and englishName are independent, so either one may be null while the other is
     * present.
     */
    @Serializable
    data class IndustryDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("arabicName") val arabicName: String? = null,
        @SerialName("englishName") val englishName: String? = null,
        @SerialName("subIndustries") val subIndustries: List<SubIndustryDto>? = null,
    )

    @Serializable
    data class SubIndustryDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("arabicName") val arabicName: String? = null,
        @SerialName("englishName") val englishName: String? = null,
    )
}
