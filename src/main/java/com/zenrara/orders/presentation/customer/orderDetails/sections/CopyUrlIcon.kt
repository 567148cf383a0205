/*
 * Displays a 16 dp icon in the theme's primary colour, switching between a check mark (checked
 * true) and a copy glyph (checked false). Tapping it calls onCopyUrlClick, and no ripple is drawn.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R

@Composable
internal fun CopyUrlIcon(
    checked: Boolean,
    onCopyUrlClick: () -> Unit
) {
    Icon(
        painter = painterResource(if (checked) R.drawable.ic_check else R.drawable.ic_copy),
        contentDescription = "copy",
        modifier = Modifier
            .size(16.dp)
            .composed {
                // Held by remember within composed, so one interaction source persists per
                // modifier instance across recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                // A long press runs the empty lambda and has no effect; only a tap reaches
                // onCopyUrlClick.
                combinedClickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onLongClick = {},
                    onClick = onCopyUrlClick
                )
            },
        tint = MaterialTheme.colorScheme.primary,
    )
}
