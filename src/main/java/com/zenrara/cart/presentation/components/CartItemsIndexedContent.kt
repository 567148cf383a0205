/*
 * Renders one cart row of a lazy list by index. It looks up the UiCartItem, binds that cart's id
 * into the branch and product callbacks, and hands everything to CartItem. The instance serves as
 * indexed item content, so each invoke runs inside a LazyItemScope for a single position. A 4dp
 * divider follows each row whose index is below the last index of cartsState.data.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.zenrara.cart.presentation.data.UiCartItem
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.getDivider
import com.zenrara.core.utilities.view.PaginationState

private class CartItemsIndexedContent(
    private val items: List<UiCartItem>,
    private val onBranchClick: (cartId: String, branchId: String) -> Unit,
    private val onProductClick: (cartId: String, cartProductItem: UiCartProductItem) -> Unit,
    private val onCheckoutClick: (item: UiCartItem) -> Unit,
    private val onCartDelete: (uiCartItem: UiCartItem) -> Unit,
    private val onProductDelete: (cartId: String, cartProductItem: UiCartProductItem) -> Unit,
    private val onProductIncrease: (cartProductItem: UiCartProductItem) -> Unit,
    private val onProductDecrease: (cartProductItem: UiCartProductItem) -> Unit,
    private val onNoteValueChange: (cartId: String, cartProductItem: UiCartProductItem) -> Unit,
    private val onProductInfoClicked: (cartId: String, cartProductItem: UiCartProductItem) -> Unit,
    private val cartsState: PaginationState
): @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items, so the list's item count
        // must match items.size.
        val item = items[index]

        // Keyed on both the callback and item, so the lambda is rebuilt when the row's cart
        // changes and never holds a stale cartId.
        val onBranchSelect = remember(
            onBranchClick, item
        ) {
            { branchId: String -> onBranchClick(item.cartId, branchId) }
        }

        val onProductSelect = remember(
            onProductClick, item
        ) {
            { cartProductItem: UiCartProductItem -> onProductClick(item.cartId, cartProductItem) }
        }

        // These wrappers only forward their argument, so they are keyed on the callback alone and
        // keep the same instance until that callback changes.
        val onCheckout = remember(
            onCheckoutClick
        ) {
            { cartItem: UiCartItem -> onCheckoutClick(cartItem) }
        }

        val onDelete = remember(
            onCartDelete
        ) {
            { cartItem: UiCartItem -> onCartDelete(cartItem) }
        }

        CartItem(
            item = item,
            onBranchClick = onBranchSelect,
            onProductClick = onProductSelect,
            onCheckoutClick = onCheckout,
            onCartDelete = onDelete,
            onProductDelete = onProductDelete,
            onProductIncrease = onProductIncrease,
            onProductDecrease = onProductDecrease,
            onNoteValueChange = onNoteValueChange,
            onProductInfoClicked = onProductInfoClicked
        )

        // Compares against cartsState.data, not items. With five entries lastIndex is 4, so rows 0
        // to 3 get a divider and row 4 does not.
        if (index < cartsState.data.lastIndex) {
            PikDivider(
                color = MaterialTheme.colorScheme.getDivider(),
                thickness = 4.dp
            )
        }
    }
}
