package com.zenrara.core.designSystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.border

/**
 * A progress bar.
 *
 * * This is an indeterminate progress indicator. If you have a specific progress value use the other
 * [PikProgressBar] method.
 *
 * @param modifier [Modifier] to apply to this layout node.
 * @param trackColor [Color] of the gap between progress and the total progress indicator.
 * @param color [Color] of the progress indicator.
 * @param gapSize The gap size between the indicator and the track 4dp.
 */
@Composable
fun PikProgressBar(
    modifier: Modifier = Modifier,
    trackColor: Color = MaterialTheme.colorScheme.border,
    color: Color = MaterialTheme.colorScheme.primary,
    gapSize: Dp = 4.dp,
) {
    // No progress lambda is passed, so the indicator animates on its own with no end. It uses the
    // same stroke cap and gap as the determinate overload, so both variants look alike when
    // swapped.
    LinearProgressIndicator(
        modifier = modifier,
        color = color,
        trackColor = trackColor,
        strokeCap = ProgressIndicatorDefaults.LinearStrokeCap,
        gapSize = gapSize,
    )
}

/**
 * A progress bar.
 *
 * * This is a determinate progress indicator. If you wish to show indeterminate progress use the
 * other [PikProgressBar] method without specifying a progress value.
 *
 * @param modifier [Modifier] to apply to this layout node.
 * @param trackColor [Color] of the gap between progress and the total progress indicator.
 * @param color [Color] of the progress indicator.
 * @param gapSize The gap size between the indicator and the track 4dp.
 * @param progress Progress value between 0 and 1.
 */
@Composable
fun PikProgressBar(
    modifier: Modifier = Modifier,
    trackColor: Color = MaterialTheme.colorScheme.border,
    color: Color = MaterialTheme.colorScheme.primary,
    gapSize: Dp = 4.dp,
    progress: Float,
) {
    // The value is wrapped in a lambda because this indicator reads its progress through a
    // function. This wrapper never clamps it, so callers should keep it within 0 to 1.
    LinearProgressIndicator(
        progress = { progress },
        modifier = modifier,
        color = color,
        trackColor = trackColor,
        strokeCap = ProgressIndicatorDefaults.LinearStrokeCap,
        gapSize = gapSize,
    )
}

/**
 * An indeterminate circular indicator; the modifier sets its size. backgroundColor is the colour of
 * its track.
 */
@Composable
fun PikLoadingIndicator(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    backgroundColor: Color = Color.Transparent,
    strokeWidth: Dp = ProgressIndicatorDefaults.CircularStrokeWidth,
) {
    CircularProgressIndicator(
        modifier = modifier,
        color = color,
        strokeWidth = strokeWidth,
        trackColor = backgroundColor,
    )
}

/**
 * Fills the available space with backgroundColor and shows a loading indicator in its centre.
 */
@Composable
fun ShowLoadingIndicator(
    backgroundColor: Color = Color.Transparent,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        PikLoadingIndicator()
    }
}

/**
 * A loading row for a list, the same as [ListLoadingIndicator].
 */
@Composable
fun PikSpinner() = ListLoadingIndicator()
