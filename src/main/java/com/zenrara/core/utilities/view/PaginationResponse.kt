package com.zenrara.core.utilities.view

/**
 * Represents a paginated response.
 * @param data The list of items.
 * @param canLoadMore Whether the response indicates there are more items to load.
 */
data class PaginationResponse<T>(
    val data: List<T>,
    val canLoadMore: Boolean,
)
