/*
 * Describes the trending-stores response for kotlinx.serialization: each entry optionally nests a
 * store, its industries and their sub-industries, and every field defaults to null so missing JSON
 * keys still decode.
 */
package com.zenrara.search.data.remote.dto.trendingStores.response

import kotlinx.serialization.Serializable

@Serializable
data class TrendingStoreResponseDto(
    val id: Long? = null,                  // خليها Long? لأن مفيش ضمان إنها موجودة
    val name: String? = null,              // خليها String? عشان ممكن تكون null
    val distance: Double? = null,
    val isOpen: Boolean? = null,
    val isExpress: Boolean? = null,
    val store: StoreDto? = null
) {
    /**
     * name, arabicName and englishName are separate keys; none is derived from another.
     */
    @Serializable
    data class StoreDto(
        val id: Long? = null,
        val name: String? = null,
        val logoURL: String? = null,
        val industries: List<IndustryDto>? = null,
        val arabicName:String? = null,
        val englishName:String? = null

    )

    /**
     * Null subIndustries means the key was absent; an empty JSON array gives an empty list
     * instead.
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
