/*
 * Builds PaddingValues whose bottom adds the system navigation bar inset from
 * WindowInsets.navigationBars to the caller's bottom padding, so content clears that bar. The
 * overloads take per-side values, horizontal and vertical values, or one uniform value.
 */
package com.zenrara.core.designSystem.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun safeNavigationBarPaddingValues(
    top: Dp = 0.dp,
    start: Dp = 0.dp,
    bottom: Dp = 0.dp,
    end: Dp = 0.dp
) = PaddingValues(
    start = start,
    top = top,
    end = end,
    bottom = bottom + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
)

@Composable
fun safeNavigationBarPaddingValues(
    horizontal: Dp = 0.dp,
    vertical: Dp = 0.dp
) = PaddingValues(
    start = horizontal,
    top = vertical,
    end = horizontal,
    bottom = vertical + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
)

/**
 * With padding 16.dp and a 24.dp navigation bar inset, the result is 16.dp on start, top and end
 * and 40.dp at the bottom.
 */
@Composable
fun safeNavigationBarPaddingValues(
    padding: Dp = 0.dp
) = PaddingValues(
    start = padding,
    top = padding,
    end = padding,
    bottom = padding + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
)
