/*
 * Adds click handling to a Modifier with no visual press feedback.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

@Suppress("ModifierComposed")
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.noRippleClickable(onDismissTamaraHint: () -> Unit): Modifier = composed {
    // remember keeps one interaction source across recompositions of this composed modifier.
    val interactionSource = remember { MutableInteractionSource() }
    // indication = null suppresses the ripple, and the empty onLongClick makes long presses do
    // nothing.
    this.combinedClickable(
        interactionSource = interactionSource,
        indication = null,
        onLongClick = {},
        onClick = { onDismissTamaraHint() },
    )
}
