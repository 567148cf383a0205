/*
 * Immutable model of a trending store with logo, distance, open and express flags and Arabic and
 * English names, holding a two-level tree of industries.
 */
package com.zenrara.search.domain.model

data class TrendingStore(
    val id: Long,
    val name: String,
    val logoURL: String,
    val distance: Double,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val storeId: Long,
    val arabicName: String,
    val englishName: String,
    val industries: List<Industry>
) {
    /**
     * Each industry carries its own list of sub-industries, which have the same id and two-name
     * fields but no further nesting.
     */
    data class Industry(
        val id: Long,
        val arabicName: String,
        val englishName: String,
        val subIndustries: List<SubIndustry>
    )

    data class SubIndustry(
        val id: Long,
        val arabicName: String,
        val englishName: String
    )
}
