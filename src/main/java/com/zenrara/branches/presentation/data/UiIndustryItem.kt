/*
 * Immutable pair of a numeric id and display name for one industry entry.
 */
package com.zenrara.branches.presentation.data

data class UiIndustryItem(
    val id: Long,
    val name: String
)
