/*
 * Lists every search screen action as one sealed type, so a when expression over SearchEvents can
 * be exhaustive. Events with data carry it as constructor fields, and events without data are
 * singleton data objects.
 */
package com.zenrara.search.presentation.data

sealed interface SearchEvents {
    data class SetSearchQuery(val query: String) : SearchEvents
    data class SubmitSearch(val query: String) : SearchEvents
    data class RemoveFromHistory(val searchHistory: String) : SearchEvents
    data object ClearSearchText : SearchEvents
    /**
     * The category, product and store clicks each have a matching Handled object without data, and
     * the store click carries only a Long id.
     */
    data class OnCategoryClick(val category: UiCategoryItem) : SearchEvents
    data object OnCategoryClickHandled : SearchEvents
    data class OnProductClick(val uiProductItem: UiProductItem) : SearchEvents
    data object OnProductClickHandled : SearchEvents
    data class OnStoreClick(val id: Long) : SearchEvents
    data object OnStoreClickHandled : SearchEvents

    data object LoadStoreNextPage : SearchEvents
    data object ClearHistory : SearchEvents

    data class OnTabClick(val tab: SearchTab) : SearchEvents

    data class ToggleProductFavorite(val uiProductItem: UiProductItem) : SearchEvents
    data object ToggleProductFavoriteErrorShown : SearchEvents

    data object OnSetLocation : SearchEvents
    data object OnSetLocationHandled : SearchEvents
    data object OnAskForLocationPermission : SearchEvents
    data object OnLocationPermissionDenied : SearchEvents
    data object OnLocationPermissionGranted : SearchEvents
}
