/*
 * Holds the cart sheet's state and callbacks so the lazy list content can be passed as one
 * function object. Each call forwards every held value, together with the list scope it receives,
 * to buildStoreCartSheetItems.
 */
package com.zenrara.cart.presentation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.zenrara.cart.presentation.data.CartsViewState

internal class StoreCartSheetItemsLambda(
    private val cartState: CartsViewState,
    private val cartId: Long,
    private val cartViewModel: CartViewModel,
    private val resetDelete: Boolean,
    private val onSwipe: (Long) -> Unit,
    private val onDeleteButton: (Long) -> Unit,
    private val noteValue: MutableState<TextFieldValue>,
    private val requestNoteFocus: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Nothing is cached between calls, so each time the list builds its content the fields are
     * read again and passed on.
     */
    override fun invoke(scope: LazyListScope) =
        buildStoreCartSheetItems(
            cartState = cartState,
            cartId = cartId,
            cartViewModel = cartViewModel,
            resetDelete = resetDelete,
            onSwipe = onSwipe,
            onDeleteButton = onDeleteButton,
            noteValue = noteValue,
            requestNoteFocus = requestNoteFocus,
            scope = scope,
        )
}
