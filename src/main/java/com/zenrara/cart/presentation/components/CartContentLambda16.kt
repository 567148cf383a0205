/*
 * Holds every input that cartContentAction16 needs, including onRefresh and three captured integer
 * flags, so the call can be passed around as a single function of Composer and Int. When it is
 * invoked, it forwards the captured values, then the composer and the integer it receives.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.runtime.Composer

import com.zenrara.cart.presentation.data.UiCartItem
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.core.utilities.view.PaginationState

internal class CartContentLambda16(
    private val state: PaginationState,
    private val onRefresh: () -> Unit,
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
    // Recomposition flags forwarded to the composable
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val defaultFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // The order must match cartContentAction16 exactly. Callbacks of the same type, such as
        // the four (String, Long) handlers, can be swapped without a compile error. The same is
        // true of the four Int values: changedFlags, changedFlags1, defaultFlags and force.
        // Swapping any of them would silently misroute events or change the flags the call
        // receives.
        cartContentAction16(
            state,
            onRefresh,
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
            changedFlags,
            changedFlags1,
            defaultFlags,
            composer,
            force,
        )
    }
}
