/*
 * Pairs a sub-category's numeric id with its name.
 */
package com.zenrara.industries.presentation.category

data class UiSubCategory(
    val id: Long,
    val name: String,
)
