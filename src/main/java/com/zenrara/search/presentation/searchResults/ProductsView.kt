/*
 * Renders the product search results: a status view chosen from location and UI state, followed by
 * a two-column product grid. The favorite-toggle error is shown once as a Toast, then reported
 * back through a callback so the caller can clear it. Inside the Column, the no-location, error
 * and empty views are checked in that order, so at most one of them is drawn. The grid is composed
 * after that branch in every case.
 */
package com.zenrara.search.presentation.searchResults

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.components.noLocation.NoLocationContent
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.search.R
import com.zenrara.search.presentation.data.SearchUiState
import com.zenrara.search.presentation.data.UiProductItem

/**
 * The caller owns all state; this function only reads uiState and sends user actions out through
 * the callbacks.
 */
@Composable
internal fun ProductsResults(
    modifier: Modifier = Modifier,
    uiState: SearchUiState.ProductsUiState,
    hasLocation: Boolean,
    onProductClick: (product: UiProductItem) -> Unit,
    onFavoriteClick: (product: UiProductItem) -> Unit,
    onSetLocation: () -> Unit,
    onAskForLocationPermission: () -> Unit,
    toggleFavoriteErrorShown: () -> Unit,
) {
    val context = LocalContext.current

    // Keyed on the error value, so the effect runs again only when the error changes, for example
    // from null to a message.
    LaunchedEffect(uiState.toggleProductFavoriteError) {
        uiState.toggleProductFavoriteError?.let { error ->
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            // Clearing the error after the Toast lets a later error with the same text change the
            // key again, so it can still be shown.
            toggleFavoriteErrorShown()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Missing location takes priority: when hasLocation is false, error and empty states are
        // not checked.
        if (!hasLocation) {
            NoLocationContent(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .padding(vertical = MaterialTheme.spacing.contentSpacing),
                onSetLocation = onSetLocation,
                onAskForLocationPermission = onAskForLocationPermission,
            )
        } else if (uiState.error != null) {
            // The retry lambda is passed on when present; otherwise the action falls back to an
            // empty lambda, so pressing it does nothing.
            PikEmptyView(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .padding(vertical = MaterialTheme.spacing.contentSpacing),
                title = stringResource(R.string.lbl_error_view_title),
                subtitle = uiState.error?.message,
                onAction = uiState.error?.retry ?: {},
                action = stringResource(id = R.string.lbl_retry),
            )
        } else if (uiState.isEmpty) {
            // The empty view is reached only when there is a location and no error.
            PikEmptyView(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .padding(vertical = MaterialTheme.spacing.contentSpacing),
                title = stringResource(R.string.lbl_empty_view_title),
            )
        }

        // Only the grid receives the caller's modifier; the status views above start from a fresh
        // Modifier.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = modifier.fillMaxSize(),
            contentPadding = safeNavigationBarPaddingValues(MaterialTheme.spacing.contentSpacing),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
        ) {
            // Full-width row shown while products are loading
            if (uiState.isLoading) {
                // maxLineSpan is 2 in this fixed two-column grid, so this empty item takes a whole
                // row ahead of the products.
                item(span = { GridItemSpan(maxLineSpan) }) {}
            }

            // With a null key, items are identified by their position, so each index keeps its
            // state when the products list changes. Each cell's callbacks capture the product at
            // that index.
            items(
                count = uiState.products.size,
                key = null,
                contentType = { null },
                span = null,
                itemContent = { index ->
                    val product = uiState.products[index]

                    Product(
                        productName = product.name,
                        price = product.price,
                        imageUrl = product.defaultImage,
                        isFavorite = product.isFavorite,
                        showFavorite = product.showFavorite,
                        hasDiscount = product.isDiscount,
                        discountLabel = product.discountLabel,
                        originalPrice = product.originalPrice,
                        isSoldOut = product.isSoldOut,
                        isLoading = product.isWishListLoading,
                        onProductClick = { onProductClick(product) },
                        onFavoriteClick = { onFavoriteClick(product) },
                    )
                },
            )
        }
    }
}
