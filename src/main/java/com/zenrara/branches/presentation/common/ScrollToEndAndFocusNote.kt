/*
 * Animates the list to index products.size, the slot right after the last product, and only when
 * that suspending scroll ends sets the note focus flag.
 */
package com.zenrara.branches.presentation.common

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.zenrara.cart.presentation.data.UiCartProductItem

private suspend fun scrollToEndAndFocusNote(
    listState: LazyListState,
    products: List<UiCartProductItem>,
    requestNoteFocus: MutableState<Boolean>,
) {
    listState.animateScrollToItem(products.size)
    requestNoteFocus.value = true
}
