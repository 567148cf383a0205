/*
 * Lists the actions the industries screen can send for handling, as a closed sealed hierarchy.
 * Events that carry an id, a selected item or paging values are data classes. Events without
 * parameters are single objects.
 */
package com.zenrara.industries.presentation.data

sealed class IndustriesEvents {
    data class OnIndustrySelected(val industryId: Long) : IndustriesEvents()
    data class OnSubIndustrySelected(val uiSubIndustriesDetailsItem: UiSubIndustriesDetailsItem) : IndustriesEvents()
    data class OnProductSelected(val uiNearestProductDetailsItem: UiNearestProductDetailsItem) : IndustriesEvents()
    data class ToggleProductFavorite(val uiNearestProductDetailsItem: UiNearestProductDetailsItem) : IndustriesEvents()
    data class GetCurrentLocation(val industryId: Long) : IndustriesEvents()
    /**
     * Page and pageCount are nullable with defaults of 1 and 40. For example, GetNearestProduct(5)
     * asks for page 1 with 40 items, but a sender may still pass null explicitly.
     */
    data class GetNearestProduct(val industryId: Long, val page: Int? = 1, val pageCount: Int? = 40) : IndustriesEvents()
    object OnProductSelectionHandled: IndustriesEvents()
    object OnSubIndustrySelectionHandled: IndustriesEvents()
    object GetIndustries: IndustriesEvents()
    object CheckLocationPermissions: IndustriesEvents()
}
