/*
 * Builds the lazy-list item content shown when the cart is empty by placing EmptyCart in a
 * top-start box sized to the list's viewport height. All callbacks and product data come from the
 * caller; two EmptyCart inputs are fixed here instead.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.zenrara.cart.presentation.data.UiProductItem

internal fun CartContentEmptyItem(
    onStartShoppingClick: () -> Unit,
    showProducts: Boolean,
    productsTitle: String,
    products: List<UiProductItem>,
    onEmptyCartProductClick: (String, Long) -> Unit,
    onFavoriteToggle: (String, Long) -> Unit,
    showViewAllWishlistButton: Boolean,
    onViewAllWishlistProductsClick: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillParentMaxHeight(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The second and third positional arguments are fixed to a no-op lambda and false, so
        // callers of CartContentEmptyItem cannot set them. Because the arguments are positional,
        // their order must match EmptyCart's parameter order.
        EmptyCart(
            onStartShoppingClick,
            {},
            false,
            showProducts,
            productsTitle,
            products,
            onEmptyCartProductClick,
            onFavoriteToggle,
            showViewAllWishlistButton,
            onViewAllWishlistProductsClick,
        )
    }
}
