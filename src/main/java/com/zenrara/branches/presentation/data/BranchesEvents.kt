/*
 * The closed set of inputs for the branches screen: search, industry and shipping-type filters,
 * paging, refresh, location lookup and location-permission outcomes.
 */
package com.zenrara.branches.presentation.data

sealed class BranchesEvents {
    /**
     * This is a plain class rather than a data class, so two instances with identical text are
     * never equal.
     */
    class SearchNearbyBranches(val searchText: String) : BranchesEvents()
    data class OnIndustrySelection(val industry: UiIndustryItem) : BranchesEvents()
    data class OnShippingTypeSelection(val type: BranchesViewState.ShippingType) : BranchesEvents()
    data object LoadMore : BranchesEvents()
    data object OnPullToRefresh : BranchesEvents()

    data object ClearSearchText : BranchesEvents()

    data object GetCurrentLocation : BranchesEvents()

    data object CheckSavedLocation : BranchesEvents()

    data object UserDeniedLocationPermissions : BranchesEvents()

    data object UserDismissResolvableException : BranchesEvents()
}
