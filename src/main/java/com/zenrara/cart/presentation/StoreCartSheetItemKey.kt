/*
 * Maps a lazy list index to the stable key of the product at that index.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.presentation.data.UiCartProductItem

private class StoreCartSheetItemKey(
    private val key: (Any) -> Any,
    private val items: List<UiCartProductItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
