/*
 * Holds every input that cartContentAction15 needs, so the call can be passed around as a single
 * function of LazyListScope. When it is invoked, it forwards the captured state, callbacks, flags
 * and product data together with the scope it receives. The callbacks and data are read from the
 * fields on each invocation, so every call sees the same captured values.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.lazy.LazyListScope

import com.zenrara.cart.presentation.data.UiCartItem
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.core.utilities.view.PaginationState

internal class CartContentLambda15(
    private val state: PaginationState,
    private val onItemClick: (UiCartItem, UiCartProductItem) -> Unit,
    private val onItemLongClick: (UiCartItem, UiCartProductItem) -> Unit,
    private val onSelect: (UiCartItem) -> Unit,
    private val onDismiss: (UiCartItem) -> Unit,
    private val onAction: (UiCartProductItem, CartProductAction) -> Unit,
    private val onNavigate: (NavigateCartContent) -> Unit,
    private val onBack: (UiCartItem) -> Unit,
    private val onFavoriteToggle: (String, Long) -> Unit,
    private val onEmptyCartProductClick: (String, Long) -> Unit,
    private val onStartShoppingClick: () -> Unit,
    private val showProducts: Boolean,
    private val productsTitle: String,
    private val products: List<UiProductItem>,
    private val onViewAllWishlistClick: (String, Long) -> Unit,
    private val onDeleteClick: (String, Long) -> Unit,
    private val showViewAllWishlistButton: Boolean,
    private val onViewAllWishlistProductsClick: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Arguments are positional, and several share a type: four are (String, Long) callbacks,
        // three take a UiCartItem, and two take a cart item and a product. Swapping any of them
        // still compiles but sends events to the wrong handler. The scope must stay last.
        cartContentAction15(
            state,
            onItemClick,
            onItemLongClick,
            onSelect,
            onDismiss,
            onAction,
            onNavigate,
            onBack,
            onFavoriteToggle,
            onEmptyCartProductClick,
            onStartShoppingClick,
            showProducts,
            productsTitle,
            products,
            onViewAllWishlistClick,
            onDeleteClick,
            showViewAllWishlistButton,
            onViewAllWishlistProductsClick,
            scope
        )
    }
}
