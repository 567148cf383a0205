/*
 * Renders the nearby-stores block as a lazy list item, sending each nearby item click straight to
 * onStoreClick.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenrara.home.presentation.components.RenderHomeNearBy
import com.zenrara.home.presentation.data.HomeViewState

internal class HomeScreenNearBy(
    private val uiState: HomeViewState,
    private val onStoreClick: (storeId: Long) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The !! throws NullPointerException when nearByData is null, so this item may be added
        // only while that data is present.
        RenderHomeNearBy(nearByData = uiState.nearByData!!, onNearByItemClick = onStoreClick)
    }
}
