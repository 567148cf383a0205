/*
 * Builds the home screen's scrolling list by choosing one section to show from the current view
 * state. invoke wraps a chain of checks in a LazyListScope lambda and hands it to a LazyColumn
 * that fills the available space. The first matching check wins, in this order: resolvable
 * location exception, location services off, permission request, auth error, CMS error, general
 * error, empty, nearby data, CMS data. Most branches build a helper from the state and callbacks
 * it needs and call it with the item scope. If no check matches, the list has no items.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.android.gms.common.api.ResolvableApiException
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeViewState
import com.zenrara.home.presentation.data.UiBannerItem

class HomeScreenBoxContent {

    @Composable
    fun invoke(
        uiState: HomeViewState,
        handleEvent: (HomeEvents) -> Unit,
        onLocationClick: () -> Unit,
        isAskForPermissions: MutableState<Boolean>,
        onAuthException: @Composable BoxScope.() -> Unit,
        boxScope: BoxScope,
        onStoreClick:(branchId: Long) -> Unit,
        onBannerItemClick: (bannerType: String, item: UiBannerItem) -> Unit,
        onProductClick: (branchId: Long, integrationId: String) -> Unit,
        onViewAllProductsClick: (circularId: Long) -> Unit,
        onViewAllWishlistProductsClick: () -> Unit,
        onViewAllNearByStoresClick: (distance: String) -> Unit,
        onViewAllStores: () -> Unit,
        onFavoriteToggle: (integrationId: String, branchId: Long) -> Unit
    ) {
        val lazyListModifier = Modifier.fillMaxSize()
        // Keyed on every parameter, so the list content is rebuilt whenever any state value or
        // callback changes.
        val lazyListContent = remember<LazyListScope.() -> Unit>(
            uiState,
            handleEvent,
            onLocationClick,
            isAskForPermissions,
            onAuthException,
            boxScope,
            onStoreClick,
            onBannerItemClick,
            onProductClick,
            onViewAllProductsClick,
            onViewAllWishlistProductsClick,
            onViewAllNearByStoresClick,
            onViewAllStores,
            onFavoriteToggle
        ) {
            {
                // A resolvable Play services exception takes priority over every other state,
                // including the location and permission flags.
                if (uiState.exception != null && uiState.exception is ResolvableApiException) {
                    item { HomeScreenLocationPrompt(uiState, handleEvent)(this) }
                }  else if (uiState.locationServicesTurnedOff) {
                    item { HomeScreenNoLocation(onLocationClick, isAskForPermissions)(this) }
                } else if (uiState.askForPermissions) {
                    item { HomeScreenPermissionGrant(handleEvent)(this) }
                } else if (uiState.authException != null) {
                    item { HomeScreenAuthException(onAuthException, boxScope)(this) }
                } else if (uiState.cmsError != null) {
                    // This branch adds no item and instead dispatches a reload of nearby branches,
                    // so the list stays empty until the state changes. The event fires each time
                    // this content runs while cmsError is set.
                    handleEvent(HomeEvents.LoadNearbyBranches)
                } else if (uiState.error != null) {
                    item { HomeScreenErrorMessage(uiState)(this) }
                } else if (uiState.isEmpty) {
                    item { HomeScreenEmptyScreen() }
                } else if (uiState.nearByData != null) {
                    // nearByData is checked before cmsData, so if both are present only the nearby
                    // section appears.
                    item { HomeScreenNearBy(uiState, onStoreClick)(this) }
                }else if (uiState.cmsData != null) {
                    // All CMS sections go into one list item, so the column itself never holds
                    // more than one item.
                    item {
                        HomeScreenCmsSections(
                            uiState,onBannerItemClick,onProductClick,
                            onViewAllProductsClick,onViewAllWishlistProductsClick,
                            onStoreClick,onViewAllNearByStoresClick,onViewAllStores,onFavoriteToggle
                        )(this)
                    }
                }
            }
        }

        LazyColumn(
            modifier = lazyListModifier,
            content = lazyListContent,
        )
    }
}
