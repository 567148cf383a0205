/*
 * Holds every argument of one home screen call, including the three captured flag words, as a
 * (Composer, Int) -> Unit function, so it can be used wherever such a block is expected. Nothing
 * is computed at construction. Each invoke adds only the composer and change flags from its caller
 * and forwards all stored values to homeScreenBody in their declared order.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.zenrara.home.presentation.activeOrders.data.ActiveOrdersViewState
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeViewState
import com.zenrara.home.presentation.data.UiBannerItem

/** Re-runs the home screen body with the captured arguments and the given composer. */
class HomeScreenContentLambda(
    val uiState: HomeViewState,
    val handleEvent: (HomeEvents) -> Unit,
    val onLocationClick: () -> Unit,
    val activeOrdersState: ActiveOrdersViewState,
    val onActiveOrderClick: () -> Unit,
    val onViewAllOrdersClick: () -> Unit,
    val onAuthException: @Composable (BoxScope) -> Unit,
    val onBannerItemClick: (integrationId: String, banner: UiBannerItem) -> Unit,
    val onViewAllProductsClick: (tabId: Long?) -> Unit,
    val onViewAllWishlistProductsClick: () -> Unit,
    val onStoreClick: (storeId: Long) -> Unit,
    val onViewAllNearByStoresClick: (type: String) -> Unit,
    val onViewAllStores: () -> Unit,
    val onProductClick: (productId: Long, title: String) -> Unit,
    val onOrderClick: (orderId: Long) -> Unit,
    val onBranchClick: (branchId: Long) -> Unit,
    val onRefresh: () -> Unit,
    val onFavoriteToggle: (key: String, id: Long) -> Unit,
    val onCartClick: () -> Unit,
    val onSearchClick: () -> Unit,
    val isLocationEnabled: Boolean,
    val onRetryClick: () -> Unit,
    val flags1: Int,
    val flags2: Int,
    val flags3: Int
) : Function2<Composer, Int, Unit> {
    /**
     * flags1 to flags3 stay fixed as captured, while changedFlags is supplied fresh on each call
     * and reaches homeScreenBody last, after the composer.
     */
    override operator fun invoke(composer: Composer, changedFlags: Int) {
        // The argument order must match homeScreenBody's parameter list exactly. Many neighbours
        // share a type, such as the plain () -> Unit callbacks and the Long callbacks, so a swap
        // would still compile but would wire the wrong handler.
        homeScreenBody(uiState, handleEvent, onLocationClick, activeOrdersState, onActiveOrderClick, onViewAllOrdersClick, onAuthException, onBannerItemClick, onViewAllProductsClick, onViewAllWishlistProductsClick, onStoreClick, onViewAllNearByStoresClick, onViewAllStores, onProductClick, onOrderClick, onBranchClick, onRefresh, onFavoriteToggle, onCartClick, onSearchClick, isLocationEnabled, onRetryClick, flags1, flags2, flags3, composer, changedFlags)
    }
}
