/*
 * Captures the cart sheet state, view model, callbacks and note state in a function object that
 * takes a LazyListScope, so it can be passed where list content is expected.
 */
package com.zenrara.branches.presentation.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.cart.presentation.data.CartsViewState

class StoreCartSheetContentBuilder(
    private val state: CartsViewState,
    private val cartId: Long,
    private val model: CartViewModel,
    private val resetDelete: Boolean,
    private val onSwipe: (Long) -> Unit,
    private val onDeleteButton: (Long) -> Unit,
    private val noteValue: MutableState<TextFieldValue>,
    private val requestNoteFocus: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Each call forwards every captured value, with the scope last, to buildStoreCartSheetContent.
     */
    override fun invoke(scope: LazyListScope) {
        buildStoreCartSheetContent(
            state,
            cartId,
            model,
            resetDelete,
            onSwipe,
            onDeleteButton,
            noteValue,
            requestNoteFocus,
            scope,
        )
    }
}
