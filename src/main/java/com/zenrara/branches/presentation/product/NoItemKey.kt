/*
 * Key function that returns null for every item, so items get no key.
 */
package com.zenrara.branches.presentation.product

object NoItemKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
