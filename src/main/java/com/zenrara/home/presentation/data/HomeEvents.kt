/*
 * Defines the closed set of home-screen events: refresh, location and saved-location checks,
 * nearby branch loading, product and branch clicks, favorite toggling and popup dismissal. Because
 * the class is sealed, a when over HomeEvents can be exhaustive, so adding a subclass makes every
 * such when handle it.
 */
package com.zenrara.home.presentation.data

import com.zenrara.home.domain.model.NearbyBranchesRequest

// --- Home Screen Events ---
sealed class HomeEvents {
    data object OnPullToRefresh : HomeEvents()
    data object RefreshUserName : HomeEvents()
    data class GetCurrentLocation(val isNearby:Boolean) : HomeEvents()
    /**
     * This is a plain class, so, unlike its data-class siblings, it gets no structural equals or
     * generated toString.
     */
    class GetNearbyBranches(val request: NearbyBranchesRequest) : HomeEvents()
    data class ToggleproductFavorite(val integrationId: String ,val branchId: Long) : HomeEvents()
    data class OnProductClicked(val integrationId: String ,val branchId: Long) : HomeEvents()
    data class OnBranchClicked(val branchId: Long) : HomeEvents()
    data object GetCmsSections: HomeEvents()
    data object LoadNearbyBranches: HomeEvents()
    data object OnSanedMarketPlaceButtonClicked : HomeEvents()
    data object OnNavigateToSanedMarketPlaceHandled : HomeEvents()

    //Location events
    data object UserDeniedLocationPermissions : HomeEvents()
    data object UserDismissResolvableException : HomeEvents()
    data class CheckSavedLocation(val isNearby:Boolean) : HomeEvents()
    data object ClearSavedLocation : HomeEvents()

  data object HidePrimePopup : HomeEvents()
}
