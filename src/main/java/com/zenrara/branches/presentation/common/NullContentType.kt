/*
 * A content-type function that returns null for every item.
 */
package com.zenrara.branches.presentation.common

object NullContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
