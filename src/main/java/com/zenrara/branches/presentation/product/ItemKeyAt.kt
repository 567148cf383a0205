/*
 * Turns a per-item key function into an index-based key lookup over items.
 */
package com.zenrara.branches.presentation.product

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
