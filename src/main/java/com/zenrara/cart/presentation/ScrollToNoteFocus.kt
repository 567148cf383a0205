/*
 * Scrolls to the note row, then flags the note field for focus.
 */
package com.zenrara.cart.presentation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.zenrara.cart.presentation.data.UiCartProductItem

internal suspend fun scrollToNoteFocus(
    listState: LazyListState,
    products: List<UiCartProductItem>,
    requestNoteFocus: MutableState<Boolean>,
) {
    // Index products.size is the row after the last product, so three products give index 3.
    listState.animateScrollToItem(products.size)
    requestNoteFocus.value = true
}
