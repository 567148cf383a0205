/*
 * Shows wishlist stores as a full-screen scrolling list, one Store row per item. Taps on a row and
 * on its favorite control are passed back to the caller with that row's item.
 */
package com.zenrara.wishlist.presentation.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.divider
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.components.store.Store
import com.zenrara.wishlist.presentation.data.UiWishlistItem

/**
 * Both callbacks default to empty lambdas, so a caller that omits one gets taps that do nothing.
 */
@Composable
internal fun StoresList(
    storesList: List<UiWishlistItem>,
    onStoreClick: (UiWishlistItem) -> Unit = {},
    onFavoriteClicked: (UiWishlistItem) -> Unit = {},
) {
    // The top and bottom item spacing goes in as contentPadding, so it scrolls with the rows
    // rather than clipping them.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = safeNavigationBarPaddingValues(
            top = MaterialTheme.spacing.itemVerticalSpacing,
            bottom = MaterialTheme.spacing.itemVerticalSpacing
        ),
    ) {
        // The index is only used for the divider check: with three stores lastIndex is 2, so
        // dividers follow rows 0 and 1. An empty list shows nothing, and without keys rows are
        // tracked by position.
        itemsIndexed(storesList) { index, store ->
            Store(
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
                name = store.storeName,
                logo = store.imageUrl,
                distance = store.branchDistance,
                isOpen = store.isOpen,
                showFavorite = store.showFavorite,
                onFavoriteClick = { onFavoriteClicked(store) },
                onClick = { onStoreClick(store) },
            )
            // Divider between stores, none after the last one
            if (index < storesList.lastIndex) PikDivider(color = MaterialTheme.colorScheme.divider)
        }
    }
}
