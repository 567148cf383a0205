package com.zenrara.core.utilities.view

/**
 * page is the next page to request. Example: page=1, appendData(3 items, true) gives page=2, data
 * replaced by those 3, Idle. Then appendData(empty, true) keeps page=2 and sets canLoadMore=false.
 * setLoading also clears canLoadMore, and only appendData sets it again.
 */
data class PaginationState<T>(
    val page: Int = 1,
    val canLoadMore: Boolean = true,
    val loadState: PaginationLoadState = PaginationLoadState.Idle,
    val data: List<T> = emptyList(),
) {

    /** Reset pagination to default state (page = 1, canLoadMore = true, Idle) */
    fun reset(): PaginationState<T> =
        copy(
            page = 1,
            canLoadMore = true,
            loadState = PaginationLoadState.Idle,
        )

    /** Reset pagination to default state (page = 1, canLoadMore = true, Idle) and invalidates data. */
    fun resetAndInvalidate(): PaginationState<T> =
        copy(
            page = 1,
            canLoadMore = true,
            loadState = PaginationLoadState.Idle,
            data = emptyList(),
        )

    /** Check what to set the state to, Empty or Idle */
    private fun updateState(page: Int, incoming: List<T>): PaginationLoadState =
        if (page == 1 && incoming.isEmpty()) PaginationLoadState.Empty else PaginationLoadState.Idle

    /** Set the state to loading */
    fun setLoading(): PaginationState<T> =
        copy(
            page = page, // Keep the same page
            canLoadMore = false,
            loadState = PaginationLoadState.Loading,
        )

    /** Set the state to error with a message and optional retry callback */
    fun setError(message: String, retry: () -> Unit = {}): PaginationState<T> =
        copy(
            loadState = PaginationLoadState.Error(message, retry),
        )

    /** Append new data to the existing list */
    fun appendData(list: List<T>, canLoadMore: Boolean): PaginationState<T> =
        copy(
            page = if (list.isNotEmpty()) (page + 1) else page,
            canLoadMore = list.isNotEmpty() && canLoadMore,
            loadState = updateState(page = page, incoming = list),
            data = if (page == 1) list else data + list,
        )

    /** Update the data list and set the appropriate loading state */
    fun updateData(list: List<T>): PaginationState<T> =
        copy(
            loadState = updateState(page = page, incoming = list),
            data = list,
        )

    /** Maps a load state to its enum value */
    val PaginationLoadState.enum: PaginationLoadStateEnum
        get() = when (this) {
            // This when is exhaustive over the sealed class, so a new subtype needs a branch here.
            PaginationLoadState.Loading -> PaginationLoadStateEnum.LOADING
            PaginationLoadState.Idle -> PaginationLoadStateEnum.IDLE
            is PaginationLoadState.Error -> PaginationLoadStateEnum.ERROR
            PaginationLoadState.Empty -> PaginationLoadStateEnum.EMPTY
        }

}
