package com.zenrara.core.ui.common

import android.content.res.Configuration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The width of one of columns equal items across the screen, after totalHorizontalPadding is
 * taken off the screen width. Example: 360dp, 2 columns, 40dp padding gives 160dp.
 */
fun Configuration.toAdaptiveSize(columns: Int, totalHorizontalPadding: Dp): Dp =
    (screenWidthDp.dp - totalHorizontalPadding) / columns
