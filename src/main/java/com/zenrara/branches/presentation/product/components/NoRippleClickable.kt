/*
 * Holds a shared Boolean state and supplies a Modifier extension, called as an operator inside a
 * composable, that flips that state on each tap and shows no press indication.
 */
package com.zenrara.branches.presentation.product.components

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// Click handler without ripple that toggles the description expansion
class NoRippleClickable(private val isDescriptionExpanded: androidx.compose.runtime.MutableState<Boolean>) {
    @Composable
    operator fun androidx.compose.ui.Modifier.invoke(): androidx.compose.ui.Modifier {
        // Remembered, so the same interaction source is kept across recompositions instead of a
        // new one being made on each call.
        val interactionSource = remember { MutableInteractionSource() }
        return this.combinedClickable(
            interactionSource = interactionSource,
            indication = null,
            onLongClick = {},
            onClick = { isDescriptionExpanded.value = !isDescriptionExpanded.value },
        )
    }
}
