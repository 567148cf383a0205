/*
 * Pairs a category id with the name the UI displays.
 */
package com.zenrara.search.presentation.data

data class UiCategoryItem(
    val id: Long,
    val name: String,
)
