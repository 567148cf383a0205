/*
 * Turns a given Modifier into one that, on tap, passes its one stored order item to the supplied
 * callback, while long presses are accepted and ignored.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem

// Click handling without ripple indication that opens the redeemable code image of a digital product.
class NoRippleClickableModifier(
    private val onShowRedeemableCodeImageClick: (UiOrderItem.UiOrderProductItem) -> Unit,
    private val item: UiOrderItem.UiOrderProductItem,
) : (Modifier) -> Modifier {

    /**
     * composed builds the modifier during composition, which is what allows remember to be called
     * inside it.
     */
    override fun invoke(modifier: Modifier): Modifier =
        modifier.composed {
            // remember keeps the same interaction source across recompositions instead of creating
            // a fresh one each time.
            val interactionSource = remember { MutableInteractionSource() }

            this.combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = {},
                onClick = { onShowRedeemableCodeImageClick(item) }
            )
        }
}
