package com.zenrara.core.ui.common

import com.zenrara.core.utilities.view.PaginationLoadState

/**
 * Runs block only while the list is loading.
 */
inline fun PaginationLoadState.onLoading(block: () -> Unit) {
    if (this is PaginationLoadState.Loading) block()
}

/**
 * Runs block only when the first page came back empty.
 */
inline fun PaginationLoadState.onEmpty(block: () -> Unit) {
    if (this is PaginationLoadState.Empty) block()
}

/**
 * Runs block on the error, with the error as its receiver, only while loading has failed.
 */
inline fun PaginationLoadState.onError(block: PaginationLoadState.Error.() -> Unit) {
    if (this is PaginationLoadState.Error) block()
}
