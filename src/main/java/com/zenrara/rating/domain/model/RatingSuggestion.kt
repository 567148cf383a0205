/*
 * Holds one rating suggestion; the should-rate mapper creates each one unselected.
 */
package com.zenrara.rating.domain.model

data class RatingSuggestion(
    val id: Long,
    val name: String,
    val isSelected: Boolean
)
