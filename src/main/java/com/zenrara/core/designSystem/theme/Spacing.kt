/*
 * Groups the spacing sizes in dp. Calling it with no arguments gives the default values that
 * LocalSpacing falls back to.
 */
package com.zenrara.core.designSystem.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class Spacing(
    val contentSpacing: Dp = 16.dp,
    val itemSpacing: Dp = 8.dp,
    val itemVerticalSpacing: Dp = 16.dp,
)
