/*
 * Sealed set of paging load states; only Error carries data, a message and a retry callback that
 * defaults to a no-op.
 */
package com.zenrara.core.utilities.view

sealed class PaginationLoadState {
    data object Idle : PaginationLoadState()
    data object Loading : PaginationLoadState()
    data object Empty : PaginationLoadState()
    data class Error(val message: String, val retry: () -> Unit = {}) : PaginationLoadState()
}
