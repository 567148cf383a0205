package com.zenrara.branches.presentation.product.components

// Maps a list index to the content type of the item at that index
class ItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index must lie within items; contentType receives the item, not its index.
        return contentType.invoke(items[index])
    }
}
