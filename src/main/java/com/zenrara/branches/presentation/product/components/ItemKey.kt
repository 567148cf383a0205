package com.zenrara.branches.presentation.product.components

// Maps a list index to the key of the item at that index
class ItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index must lie within items; the key function receives the item itself.
        return key.invoke(items[index])
    }
}
