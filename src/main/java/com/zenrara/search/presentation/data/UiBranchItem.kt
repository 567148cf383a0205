/*
 * Holds one branch row as the UI shows it, with distance and industries already turned into
 * display strings.
 */
package com.zenrara.search.presentation.data

data class UiBranchItem(
    val id: Long,
    val name: String,
    val logoURL: String,
    val distance: String,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val storeId: Long,
    val storeName: String,
    val isPrime: Boolean = false,
    val industries: String
)
