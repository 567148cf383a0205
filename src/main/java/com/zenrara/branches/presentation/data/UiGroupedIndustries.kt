/*
 * Holds one industry group's localized name and its industries, ready for display.
 */
package com.zenrara.branches.presentation.data

data class UiGroupedIndustries(
    val name: String,
    val industries: List<UiIndustryItem>
)
