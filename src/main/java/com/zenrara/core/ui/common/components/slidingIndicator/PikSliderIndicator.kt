/*
 * Draws a pager indicator as a row of rounded bars, one per page, that follows the pager's scroll
 * continuously. The bar of the current page and the bar of the page being scrolled toward trade
 * width and colour in proportion to the offset fraction. Every other bar stays at base width in
 * the divider colour.
 */
package com.zenrara.core.ui.common.components.slidingIndicator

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
    pageCount: Int,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        val dotWidth = 8.dp
        val dotHeight = 4.dp
        // The offset fraction normally lies between -0.5 and 0.5, so it truncates to 0,
        // currentPage stays pagerState.currentPage and currentPageRest equals the fraction.
        val currentPageValue = pagerState.currentPageOffsetFraction.toInt()
        val currentPageRest = pagerState.currentPageOffsetFraction - currentPageValue
        val currentPage = pagerState.currentPage + currentPageValue
        // A negative fraction picks the previous page as the neighbour, and zero or a positive one
        // picks the next. A neighbour of -1 or pageCount matches no bar, so no bar grows.
        val currentPageNext =
            if (pagerState.currentPageOffsetFraction < 0f) currentPage - 1 else currentPage + 1
        // The current dot shrinks and the neighbouring one grows while the pager scrolls.
        val currentPageWidth = dotWidth * (1 + 3 * (1 - abs(currentPageRest)))
        // At fraction 0.25 the current bar is 8 × (1 + 3 × 0.75) = 26dp and the neighbour is 8 ×
        // 1.75 = 14dp; at rest they are 32dp and 8dp.
        val currentPageNextWidth = dotWidth * (1 + 3 * abs(currentPageRest))
        val startColor = MaterialTheme.colorScheme.divider
        val endColor = MaterialTheme.colorScheme.primary
        // The neighbour fades from divider toward primary while the current bar fades the other
        // way, and both reach the midpoint colour at a fraction of 0.5.
        val startColorNext = lerp(
            startColor,
            endColor,
            abs(pagerState.currentPageOffsetFraction),
        )
        val endColorNext = lerp(
            endColor,
            startColor,
            abs(pagerState.currentPageOffsetFraction),
        )

        repeat(pageCount) { iteration ->
            val rectWidth =
                if (iteration == currentPage) currentPageWidth
                else if (iteration == currentPageNext) currentPageNextWidth
                else dotWidth
            val rectColor =
                if (iteration == currentPage) endColorNext
                else if (iteration == currentPageNext) startColorNext
                else MaterialTheme.colorScheme.divider

            Box(
                modifier = Modifier
                    .width(rectWidth)
                    .height(dotHeight)
                    .clip(CircleShape)
                    .background(rectColor),
            )

            // Spacers go only between bars, so the last bar has no trailing gap.
            if (iteration != pageCount - 1) {
                Spacer(Modifier.width(4.dp))
            }
        }
    }
}
