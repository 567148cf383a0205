/*
 * Adapts the home state's CMS sections into one lazy list item. invoke hands the section list and
 * the stored click callbacks to RenderCmsSections. The LazyItemScope argument is not used.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenrara.home.presentation.components.RenderCmsSections
import com.zenrara.home.presentation.data.HomeViewState
import com.zenrara.home.presentation.data.UiBannerItem

/**
 * Eight callbacks are held as given. onBannerItemClick serves both banners and digital cards, so
 * one handler covers both kinds of click.
 */
internal class HomeScreenCmsSections(
    private val uiState: HomeViewState,
    private val onBannerItemClick: (sectionName: String, banner: UiBannerItem) -> Unit,
    private val onProductClick: (branchId: Long, integrationId: String) -> Unit,
    private val onViewAllProductsClick: (tabId: Long) -> Unit,
    private val onViewAllWishlistProductsClick: () -> Unit,
    private val onStoreClick: (Long) -> Unit,
    private val onViewAllNearByStoresClick: (type: String) -> Unit,
    private val onViewAllStores: () -> Unit,
    private val onFavoriteToggle: (integrationId: String, branchId: Long) -> Unit
) {
    /**
     * cmsData.orEmpty() turns a null section list into an empty one, so RenderCmsSections always
     * gets a list even before any CMS data has loaded.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Digital card clicks reuse onBannerItemClick with an empty sectionName, so that handler
        // must accept it. The favorite wrapper passes the integrationId and branchId unchanged.
        RenderCmsSections(sections = uiState.cmsData.orEmpty(), onBannerItemClick = onBannerItemClick, onProductClick = onProductClick, onViewAllProductsClick = onViewAllProductsClick, onViewAllWishlistProductsClick = onViewAllWishlistProductsClick, onStoreClick = onStoreClick, onViewAllNearByStoresClick = onViewAllNearByStoresClick, onViewAllStores = onViewAllStores, onFavoriteToggle = { integrationId, id -> onFavoriteToggle(integrationId, id) }, onDigitalCardClick = { onBannerItemClick("", it) })
    }
}
