/*
 * Maps a nearby-branches JSON response with kotlinx.serialization: a branch record that nests a
 * store, its industries and their sub-industries, plus an optional list of flatter branch entries.
 * Every property is nullable and defaults to null, so a key absent from the payload decodes to
 * null instead of failing.
 */
package com.zenrara.branches.data.remote.dto.getBranches.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetNearbyBranchesResponseDto(
    @SerialName("id") val id: Long? = null,
    @SerialName("name") val name: String? = null,
    @SerialName("distance") val distance: Double? = null,
    @SerialName("isOpen") val isOpen: Boolean? = null,
    @SerialName("isExpress") val isExpress: Boolean? = null,
    @SerialName("store") val store: StoreDto? = null,
    @SerialName("orderTypes") val orderTypes: List<Int>? = null,
    val branches: List<BranchResponseDto>? = null,
) {
    @Serializable
    data class BranchResponseDto(
        val id: String? = null,
        val name: String? = null,
        val cityName: String? = null,
        val image: String? = null,
        val ratePercentage: Int? = null,
        val phoneNumber: String? = null,
        val address: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val activeStatus: Boolean? = null,
        val distance: Double? = null,
    )

    /**
     * Industries sit under the store, and each industry may carry its own sub-industry list, so
     * the tree has three levels below the branch.
     */
    @Serializable
    data class StoreDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("name") val name: String? = null,
        @SerialName("logoURL") val logoURL: String? = null,
        @SerialName("industries") val industries: List<IndustryDto>? = null,
    )

    @Serializable
    data class IndustryDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("arabicName") val arabicName: String? = null,
        @SerialName("englishName") val englishName: String? = null,
        @SerialName("subIndustries") val subIndustries: List<SubIndustryDto>? = null,
    )

    /**
     * This is the leaf of the tree, holding only an id and the two names, with no further nesting.
     */
    @Serializable
    data class SubIndustryDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("arabicName") val arabicName: String? = null,
        @SerialName("englishName") val englishName: String? = null,
    )
}
