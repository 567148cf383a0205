/*
 * Maps a lazy list index to the content type of the product at that index.
 */
package com.zenrara.cart.presentation

import com.zenrara.cart.presentation.data.UiCartProductItem

private class StoreCartSheetItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<UiCartProductItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
