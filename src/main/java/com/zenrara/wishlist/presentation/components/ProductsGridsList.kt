/*
 * Shows wishlist items as a two-column scrolling grid of Product cards. Each UiWishlistItem field
 * is mapped onto a card, and clicks are passed back to the caller along with the tapped item.
 * Theme spacing sets the gaps, and the outer padding goes through safeNavigationBarPaddingValues.
 */
package com.zenrara.wishlist.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.wishlist.presentation.data.UiWishlistItem

/**
 * Both callbacks default to no-ops, so a caller that passes neither gets a grid that only displays
 * items.
 */
@Composable
fun ProductsGridsList(
    productsList: List<UiWishlistItem>,
    onProductClick: (UiWishlistItem) -> Unit = {},
    onFavoriteClicked: (UiWishlistItem) -> Unit = {}
) {
    val spacing = MaterialTheme.spacing
    // GridCells.Fixed(2) keeps exactly two columns at any screen width, and spacedBy puts the gaps
    // between cells instead of padding each item.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = safeNavigationBarPaddingValues(
            top = spacing.itemVerticalSpacing,
            start = spacing.contentSpacing,
            end = spacing.contentSpacing,
            bottom = spacing.itemVerticalSpacing,

        ),
        verticalArrangement = Arrangement.spacedBy(spacing.itemVerticalSpacing),
        horizontalArrangement = Arrangement.spacedBy(spacing.itemSpacing)
    ) {
        // The favorite icon is always shown and showFavorite decides whether it is filled.
        // isLoading is fixed at false, so every card renders as loaded content, and storeName
        // fills the subtitle.
        items(productsList) { product ->
            Product(
                productName = product.productName,
                price = product.productPrice,
                imageUrl = product.imageUrl,
                showFavorite = true,
                isFavorite = product.showFavorite ,
                hasDiscount = product.isDiscount,
                discountLabel = product.discountLabel,
                originalPrice = product.originalPrice,
                isSoldOut = product.isSoldOut,
                isLoading = false,
                subtitle = product.storeName,
                onProductClick = { onProductClick(product) },
                onFavoriteClick = { onFavoriteClicked(product) }
            )
        }
    }
}
