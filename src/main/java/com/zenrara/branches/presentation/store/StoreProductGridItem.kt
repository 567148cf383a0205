/*
 * Renders one store product in a lazy grid by reading the product at index and passing its fields
 * to the shared Product component. A tap on the product sends OnProductClicked with that product
 * through handleEvent. A favorite tap sends OnProductFavoriteClicked unless a wishlist request for
 * that product is loading. The store name of the product's branch is shown as the subtitle.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.zenrara.branches.presentation.data.BranchEvents
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.ui.common.components.product.Product

@Composable
fun LazyGridItemScope.StoreProductGridItem(
    products: List<UiBranchProductItem>,
    index: Int,
    handleEvent: (BranchEvents) -> Unit,
) {
    // index must lie within products, or this list access throws.
    val product = products[index]
    Product(
        productName = product.name,
        price = product.productPrice,
        imageUrl = product.imageUrl,
        isFavorite = product.isFavorite,
        showFavorite = product.showFavorite,
        hasDiscount = product.isDiscount,
        discountLabel = product.discountLabel,
        originalPrice = product.originalPrice,
        isSoldOut = product.soldOut,
        subtitle = product.branch.storeName,
        isLoading = product.isWishlistLoading,
        onProductClick = { handleEvent(BranchEvents.OnProductClicked(product)) },
        onFavoriteClick = {
            if (product.isWishlistLoading) {
                // While this product's wishlist request is loading, taps send nothing, so no
                // duplicate OnProductFavoriteClicked event is sent.
                Unit
            } else {
                handleEvent(BranchEvents.OnProductFavoriteClicked(product))
            }
        },
    )
}
