/*
 * Draws a row of count pill-shaped page indicators driven by a PagerState. The current page's pill
 * is widest and drawn in the primary colour. During a swipe, width and colour move toward the
 * neighbouring pill in proportion to the pager's offset fraction. All other pills stay at the base
 * width in the divider colour.
 */
package com.zenrara.home.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.divider
import kotlin.math.abs

@Composable
fun PikSliderIndicator(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    count: Int
) {
    val size = 8.dp
    val height = 4.dp
    val spacing = 4.dp

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        val currentOffset = pagerState.currentPageOffsetFraction
        // Any whole-page part of the offset shifts the current index, and only the fractional part
        // below drives the resizing.
        val offsetIntegerPart = currentOffset.toInt()
        val offsetDecimalPart = currentOffset - offsetIntegerPart

        val current = pagerState.currentPage + offsetIntegerPart
        // The neighbour that grows is on the side the offset points to: a negative offset picks
        // current - 1, otherwise current + 1.
        val next = if (currentOffset < 0) current - 1 else current + 1

        val currentSkew = 1 - abs(offsetDecimalPart)
        val nextSkew = abs(offsetDecimalPart)

        // Widths run from size at skew 0 to four times size at skew 1. Example: an offset of 0.25
        // gives currentSkew 0.75, so the current pill is 8dp × 3.25 = 26dp and the next is 8dp ×
        // 1.75 = 14dp.
        val currentWidth = size.times(1 + 3 * currentSkew)
        val nextWidth = size.times(1 + 3 * nextSkew)

        // The colour blend uses the whole offset magnitude rather than its fractional part. At an
        // offset of 0.25, the next pill is a quarter of the way from divider to primary.
        val nextColor = lerp(
            MaterialTheme.colorScheme.divider,
            MaterialTheme.colorScheme.primary,
            abs(currentOffset)
        )

        val currentColor = lerp(
            MaterialTheme.colorScheme.primary,
            MaterialTheme.colorScheme.divider,
            abs(currentOffset)
        )
        // If current or next falls outside 0 until count, no pill matches it, and those pills keep
        // the base width and colour.
        repeat(count) { index ->

            val width = when (index) {
                current -> {
                    currentWidth
                }

                next -> {
                    nextWidth
                }

                else -> {
                    size
                }
            }

            val color = when (index) {
                current -> {
                    currentColor
                }

                next -> {
                    nextColor
                }

                else -> {
                    MaterialTheme.colorScheme.divider
                }
            }

            Box(
                modifier = Modifier
                    .width(width)
                    .height(height)
                    .clip(CircleShape)
                    .background(color)

            )

            // Spacing is added only between pills, never after the last one.
            if (index != count - 1) {
                Spacer(modifier = Modifier.width(spacing))
            }
        }
    }
}
