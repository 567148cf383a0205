/*
 * Flat display row for a branch list, with distance and industries already formatted as text and
 * order types reduced to two flags.
 */
package com.zenrara.branches.presentation.data

data class UiBranchListItem(
    val id: Long,
    val name: String,
    val logoURL: String,
    val distance: String,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val storeId: Long,
    val storeName: String,
    val isPrime: Boolean = false,
    val industries: String,
    val isGlobalShipping: Boolean,
    val isGiftBranch: Boolean,
)
