/*
 * A sealed set of events the category screen can emit: product taps, location setup and permission
 * results, sub-category choice, category selection, retry and favorite toggling. Because it is
 * sealed, a when over it can cover every case without an else branch.
 */
package com.zenrara.industries.presentation.category

import com.zenrara.industries.presentation.data.UiNearestProductDetailsItem

sealed interface CategoryEvents {
    /**
     * Carries the tapped product itself rather than only an id.
     */
    data class OnProductClick(val product: UiNearestProductDetailsItem) : CategoryEvents

    data object OnProductClickHandled : CategoryEvents

    data object OnSetLocation : CategoryEvents

    data object OnSetLocationHandled : CategoryEvents

    data object OnAskForLocationPermission : CategoryEvents

    data object OnLocationPermissionGranted : CategoryEvents

    data object OnLocationPermissionDenied : CategoryEvents

    data class OnSubCategorySelected(val subCategory: UiSubCategory) : CategoryEvents

    /**
     * Carries both the id and the display name of the category.
     */
    data class SetCategory(val categoryId: Long, val categoryName: String) : CategoryEvents

    data object Retry : CategoryEvents

    data class OnToggleFavorite(val product: UiNearestProductDetailsItem) : CategoryEvents

    data object ToggleFavoriteErrorShown : CategoryEvents
}
