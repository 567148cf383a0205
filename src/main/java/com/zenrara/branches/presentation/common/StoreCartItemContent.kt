/*
 * Renders one cart product row of a lazy list by taking the item at the given index and handing
 * it, with the view model and callbacks, to StoreCartItem.
 */
package com.zenrara.branches.presentation.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.cart.presentation.data.UiCartProductItem

@Composable
fun LazyItemScope.StoreCartItemContent(
    items: List<Any>,
    cartState: CartsViewState,
    cartId: Long,
    cartViewModel: CartViewModel,
    resetDelete: Boolean,
    onSwipe: (Long) -> Unit,
    onDeleteButton: (Long) -> Unit,
    index: Int,
) {
    // The item at index must be a UiCartProductItem: any other type throws ClassCastException, and
    // a bad index also throws.
    val item = items[index] as UiCartProductItem
    StoreCartItem(
        cartId = cartId,
        uiCartProductItem = item,
        cartViewModel = cartViewModel,
        resetDelete = resetDelete,
        cartType = cartState.selectedCart?.cartType ?: Cart.CartType.Retail,
        onSwipe = remember(onSwipe) { { product: UiCartProductItem -> onSwipe(product.id) } },
        onDelete = remember(onDeleteButton) { { product: UiCartProductItem -> onDeleteButton(product.id) } },
    )
}
