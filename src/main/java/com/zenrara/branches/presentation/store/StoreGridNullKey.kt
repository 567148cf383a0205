/*
 * A key function that ignores its argument and always returns null.
 */
package com.zenrara.branches.presentation.store

object StoreGridNullKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
