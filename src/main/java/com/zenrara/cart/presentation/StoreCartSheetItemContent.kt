/*
 * Renders one product row of the cart sheet for a lazy list index and passes that row's cart data
 * to StoreCartItem.
 */
package com.zenrara.cart.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.components.StoreCartItem
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.cart.presentation.data.UiCartProductItem

private class StoreCartSheetItemContent(
    private val items: List<UiCartProductItem>,
    private val cartState: CartsViewState,
    private val cartId: Long,
    private val cartViewModel: CartViewModel,
    private val resetDelete: Boolean,
    private val onSwipe: (Long) -> Unit,
    private val onDeleteButton: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size; any other index throws.
        val item = items[index]
        // Falls back to Retail when no cart is selected. The remembered adapters turn item
        // callbacks into id callbacks and are rebuilt only when the callback instance changes.
        StoreCartItem(
            cartId,
            item,
            cartViewModel,
            resetDelete,
            cartState.selectedCart?.cartType ?: Cart.CartType.Retail,
            remember(onSwipe) { { swiped: UiCartProductItem -> onSwipe(swiped.id) } },
            remember(onDeleteButton) { { deleted: UiCartProductItem -> onDeleteButton(deleted.id) } },
        )
    }
}
