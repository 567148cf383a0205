/*
 * Content type function that puts every item under the same null type.
 */
package com.zenrara.cart.presentation

private object StoreCartSheetNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
