/*
 * Display model of a category with its subcategories and optional products; the mutable isSelected
 * flags let selection change in place.
 */
package com.zenrara.branches.presentation.data

data class UiBranchCategoryItem(
    val id: Long,
    val name: String,
    var isSelected: Boolean,
    val subCategories: List<UiBranchSubcategoryItem>,
    val products: List<UiBranchProductItem>?
) {
    data class UiBranchSubcategoryItem(
        val id: Long,
        val name: String,
        var isSelected: Boolean,  )
}
