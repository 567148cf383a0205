/*
 * Maps a list index to the content type computed from that item; an out-of-range index throws.
 */
package com.zenrara.branches.presentation.common

class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
