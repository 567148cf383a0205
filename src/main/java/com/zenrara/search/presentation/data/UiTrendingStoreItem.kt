/*
 * Holds the id and display name of one trending store.
 */
package com.zenrara.search.presentation.data

data class UiTrendingStoreItem(
    val id: Long,
    val name: String
)
