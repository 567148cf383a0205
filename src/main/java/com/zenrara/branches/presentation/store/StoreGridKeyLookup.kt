/*
 * Gives the key for a grid index by applying key to items[index].
 */
package com.zenrara.branches.presentation.store

class StoreGridKeyLookup(
    val key: (Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
