/*
 * Gives the content type for a grid index by applying contentType to that item.
 */
package com.zenrara.branches.presentation.store

class StoreGridContentTypeLookup(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
