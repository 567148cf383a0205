/*
 * Wraps the Material 3 horizontal and vertical dividers with the theme's divider colour and a
 * default thickness of 1 dp. It also builds a bottom-sheet grab handle on top of the horizontal
 * divider.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.divider

@Composable
fun PikDivider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.divider,
    thickness: Dp = 1.dp,
) {
    HorizontalDivider(
        modifier = modifier,
        color = color,
        thickness = thickness
    )
}

@Composable
fun PikVerticalDivider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.divider,
    thickness: Dp = 1.dp,
) {
    VerticalDivider(
        modifier = modifier,
        color = color,
        thickness = thickness
    )
}

/**
 * Draws a short, thick line with rounded ends: 27 dp wide and 3.5 dp thick.
 */
@Composable
fun PikSheetDivider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.divider,
    thickness: Dp = 3.5.dp,
) {
    // The caller's modifier comes first in the chain, so a width set there takes precedence over
    // the 27 dp. The circle clip rounds the ends of the line.
    PikDivider(
        modifier = modifier
            .clip(CircleShape)
            .width(27.dp),
        color = color,
        thickness = thickness
    )
}
