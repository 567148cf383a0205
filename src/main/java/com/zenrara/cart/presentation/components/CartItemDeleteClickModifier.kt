/*
 * Builds a composable Modifier extension that makes an area delete its cart item on tap and do
 * nothing on long press. Because indication is null, no ripple or other press feedback is drawn.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zenrara.cart.presentation.data.UiCartItem

private class CartItemDeleteClickModifier(
    private val onCartDelete: (uiCartItem: UiCartItem) -> Unit,
    private val uiCartItem: UiCartItem,
): @Composable Modifier.() -> Modifier {
    @Composable
    override fun invoke(modifier: Modifier): Modifier {
        // remember keeps the same interaction source across recompositions, so press state
        // survives each rebuild of the modifier.
        val interactionSource = remember { MutableInteractionSource() }

        return modifier.combinedClickable(
            interactionSource = interactionSource,
            indication = null,
            onLongClick = CartItemLongClick(),
            onClick = { onCartDelete(uiCartItem) }
        )
    }
}
