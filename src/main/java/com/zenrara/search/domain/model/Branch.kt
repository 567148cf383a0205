/*
 * Immutable domain model of a branch that nests its industries and, within each industry, its
 * sub-industries, each named in both Arabic and English.
 */
package com.zenrara.search.domain.model

data class Branch(
    val id: Long,
    val name: String,
    val logoURL: String,
    val distance: Double,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val storeId: Long,
    val storeName: String,
    val industries: List<Industry>
) {
    /**
     * Data-class equality compares subIndustries element by element, so two Industry values match
     * only when their sub-industry lists match in the same order.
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
