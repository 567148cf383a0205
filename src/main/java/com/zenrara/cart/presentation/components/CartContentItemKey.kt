/*
 * Turns a key function of index and item into an index-only key lookup over a fixed item list.
 */
package com.zenrara.cart.presentation.components

import com.zenrara.cart.presentation.data.UiCartItem

internal class CartContentItemKey(
    private val key: (index: Int, UiCartItem) -> Any,
    private val items: List<UiCartItem>,
) : (Int) -> Any {
    /**
     * An index outside items throws instead of producing a key.
     */
    override fun invoke(it: Int): Any = key.invoke(it, items[it])
}
