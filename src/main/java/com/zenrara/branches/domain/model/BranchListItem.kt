/*
 * Immutable value type for one branch entry, holding its id, logo, distance, open and express
 * flags, owning store, order types and a two-level tree of industries and sub-industries.
 */
package com.zenrara.branches.domain.model

data class BranchListItem(
    val id: Long,
    val name: String,
    val logoURL: String,
    val distance: Double,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val storeId: Long,
    val storeName: String,
    val industries: List<Industry>,
    val orderTypes: List<Branch.OrderType.OrderType>
) {
    /**
     * Each industry carries both Arabic and English names plus its own sub-industries.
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
