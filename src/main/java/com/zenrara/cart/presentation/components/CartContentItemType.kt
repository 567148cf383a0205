package com.zenrara.cart.presentation.components

import com.zenrara.cart.presentation.data.UiCartItem

// Default content type: the item is read, but no type is assigned.
internal class CartContentItemType(private val items: List<UiCartItem>) : (Int) -> Any? {
    /**
     * Reading items[index] still throws for an out-of-range index.
     */
    override fun invoke(index: Int): Any? = items[index].let { null }
}
