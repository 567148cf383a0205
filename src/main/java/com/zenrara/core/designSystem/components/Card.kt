/*
 * Draws a bordered, rounded, clickable row that lays its children out from the start, top-aligned,
 * and passes them through as a RowScope lambda. The corner radius sets both the clip shape and the
 * border shape, so the two always share one outline.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.border

@Composable
fun PikCard(
    modifier: Modifier = Modifier,
    radius: Dp = 8.dp,
    padding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    onClick: () -> Unit = {},
    content: @Composable RowScope.() -> Unit,
) {
    // Modifier order matters: clipping first keeps the click ripple inside the rounded corners,
    // and padding last sits inside the border and the touch area. clickable is always applied, so
    // even the default empty onClick shows press feedback.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(radius))
            .border(
                0.5.dp,
                MaterialTheme.colorScheme.border,
                RoundedCornerShape(radius)
            )
            .clickable(onClick = onClick)
            .padding(padding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        content = content
    )
}
