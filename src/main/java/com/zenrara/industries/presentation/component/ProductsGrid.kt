/*
 * Shows nearest-product items as a two-column, vertically scrolling grid of Product cards. The
 * caller supplies the scroll state and both callbacks, so the grid keeps no state of its own. Each
 * item's fields go straight into its card, with the wishlist loading flag used as the card's
 * loading state.
 */
package com.zenrara.industries.presentation.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.industries.presentation.data.UiNearestProductDetailsItem

/**
 * The LazyGridState comes from the caller, so the caller can read or keep the scroll position
 * across recompositions.
 */
@Composable
internal fun ProductsGrid(
    products: List<UiNearestProductDetailsItem>,
    listState: LazyGridState,
    onItemClick: (UiNearestProductDetailsItem) -> Unit,
    onFavoriteToggled: (UiNearestProductDetailsItem) -> Unit,
) {
    // Fixed(2) splits the width into two equal columns: each card gets half of the width left
    // after the 16dp side padding and one itemSpacing gap.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        state = listState,
        // start, top, end, bottom
        contentPadding = safeNavigationBarPaddingValues(
            16.dp,
            MaterialTheme.spacing.contentSpacing,
            16.dp,
            MaterialTheme.spacing.contentSpacing
        ),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
    ) {
        // Each click lambda captures its own product, so the callbacks receive the tapped item
        // itself rather than an index.
        items(items = products) { product ->
            Product(
                productName = product.name,
                subtitle = product.storeName,
                price = product.price,
                imageUrl = product.defaultImage,
                isFavorite = product.isFavorite,
                showFavorite = product.showFavorite,
                hasDiscount = product.isDiscount,
                discountLabel = product.discountLabel,
                originalPrice = product.originalPrice,
                isSoldOut = product.isSoldOut,
                isLoading = product.isWishlistLoading,
                onProductClick = { onItemClick(product) },
                onFavoriteClick = { onFavoriteToggled(product) }
            )
        }
    }
}
