/*
 * Captures a cart item and two colour values as Long, then runs cartContentDraw3 with them inside
 * whichever DrawScope it is invoked with.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.ui.graphics.drawscope.DrawScope

import com.zenrara.cart.presentation.data.UiCartItem

internal class CartContentLambda3(
    private val item: UiCartItem,
    private val startColor: Long,
    private val endColor: Long,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        cartContentDraw3(item, startColor, endColor, drawScope)
    }
}
