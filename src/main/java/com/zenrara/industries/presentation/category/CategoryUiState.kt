/*
 * Holds one immutable snapshot of a category screen: its sub-categories, products and selected
 * sub-category, loading, error and empty flags, and navigation and location-permission requests.
 * Defaults describe a screen with no data yet, with id -1 and isLoading true.
 */
package com.zenrara.industries.presentation.category

import com.zenrara.industries.presentation.data.UiNearestProductDetailsItem

data class CategoryUiState(
    val id: Long = -1L,
    val name: String = "",
    val subCategories: List<UiSubCategory> = emptyList(),
    val products: List<UiNearestProductDetailsItem> = emptyList(),
    val isLoading: Boolean = true,
    val isListLoading: Boolean = false,
    val error: String? = null,
    val toggleFavoriteError: String? = null,
    val isEmpty: Boolean = false,
    val selectedSubCategory: UiSubCategory? = null,
    val navigateToProduct: ProductNavigatorArgs? = null,
    val askForLocationPermission: Boolean = false,
    val isLocationPermissionGranted: Boolean = true,
    val navigateToLocation: Boolean = false,
) {
    /**
     * Pairs a product id with a branch id, the value type of navigateToProduct.
     */
    data class ProductNavigatorArgs(
        val productId: String,
        val branchId: Long,
    )
}
