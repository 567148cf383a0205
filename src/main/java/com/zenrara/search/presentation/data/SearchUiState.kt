/*
 * Immutable state for a search screen, holding a paginated store list, a nested product-list
 * state, suggestion and history data, and navigation requests that stay null or false until set.
 */
package com.zenrara.search.presentation.data

import com.zenrara.core.utilities.view.PaginationState

/**
 * The screen-level isLoading starts true and location permission starts granted, while the nested
 * product list starts not loading.
 */
data class SearchUiState(
    val storeListUiState: PaginationState<UiBranchItem> = PaginationState(),
    val screenState: SearchScreenState = SearchScreenState.Suggestion,
    val productListUiState: ProductsUiState = ProductsUiState(),
    val error: String? = null,
    val query: String? = null,
    val categories: List<UiCategoryItem> = emptyList(),
    val searchHistory: List<String> = emptyList(),
    val trendingList: List<UiTrendingStoreItem> = emptyList(),
    val selectedTab: SearchTab = SearchTab.Product,
    val isLoading: Boolean = true,
    val navigateToProduct: ProductNavigatorArgs? = null,
    val navigateToStore: Long? = null,
    val navigateToCategory: Pair<Long, String>? = null,
    val navigateToLocation: Boolean = false,
    val isPrime: Boolean = false,
    val searchSuggestions: List<String> = emptyList(),
    val askForLocationPermission: Boolean = false,
    val isLocationPermissionGranted:Boolean = true,
    val animateSearchbar: Boolean = false
) {
    data class ProductsUiState(
        val products: List<UiProductItem> = emptyList(),
        val isEmpty: Boolean = false,
        val isLoading: Boolean = false,
        val error: Error? = null,
        val toggleProductFavoriteError: String? = null
    ) {
        /**
         * The default retry does nothing. Because the lambda takes part in data-class equality,
         * two Errors with equal messages but separately created lambdas compare unequal.
         */
        data class Error(
            val message: String,
            val retry: () -> Unit = { Unit }
        )
    }

    /**
     * Pairs a string product id with a numeric branch id.
     */
    data class ProductNavigatorArgs(
        val productId: String,
        val branchId: Long
    )
}
