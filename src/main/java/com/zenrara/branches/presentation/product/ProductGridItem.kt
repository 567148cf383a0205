/*
 * Renders one cell of a lazy product grid. It looks up the item by index, pads it horizontally by
 * the theme's content spacing, and shows it with the shared Product component. Product taps and
 * favorite taps become events sent to handleEvent through small action objects.
 */
package com.zenrara.branches.presentation.product

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.product.Product

class ProductGridItem(
    private val items: List<UiBranchProductItem>,
    private val handleEvent: (ProductEvents) -> Unit,
) {

    /**
     * Takes the grid item scope and an index, matching the shape of a lazy grid item-content
     * callback; the scope is not used.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        Box(modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing)) {
            Product(
                productName = item.name,
                price = item.productPrice,
                imageUrl = item.imageUrl,
                showFavorite = item.showFavorite,
                isFavorite = item.isFavorite,
                hasDiscount = item.isDiscount,
                discountLabel = item.discountLabel,
                originalPrice = item.originalPrice,
                isSoldOut = item.soldOut,
                isLoading = item.isWishlistLoading,
                subtitle = item.branch.storeName,
                onProductClick = remember(handleEvent, item) {
                    // Remembered with handleEvent and item as keys, so the same click object is
                    // reused across recompositions until either changes.
                    SimilarProductClickAction(handleEvent, item)
                },
                onFavoriteClick = remember(handleEvent, item) {
                    // Uses the same keys as the click action, so a new item or handler yields a
                    // fresh favorite action.
                    SimilarProductFavoriteClickAction(
                        handleEvent,
                        item,
                    )
                },
            )
        }
    }
}
