/*
 * Shows a section's banners in a horizontal pager in reverse list order, with a row of indicators
 * below that reads the same pager state. While the user is not dragging, a coroutine moves to the
 * next page every three seconds with a one-second animation and wraps from the last page back to
 * the first. A tap passes the section name and the banner to the caller, but only for banners
 * whose destination is neither NO_DESTINATION nor CATEGORY.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.home.presentation.components.PikSliderIndicator
import com.zenrara.home.presentation.data.CmsDestinationEnums
import com.zenrara.home.presentation.data.UiBannerItem
import com.zenrara.home.presentation.data.UiSectionItem
import kotlinx.coroutines.delay

@Composable
fun HomeSlider(
    section: UiSectionItem,
    onSliderItemClick: (sectionName: String, UiBannerItem) -> Unit,
) {

    // asReversed gives a reversed view of the banner list, so page 0 shows the list's last banner.
    val reversedBanners = section.banners.asReversed()
    val pagerState = rememberPagerState(pageCount = { reversedBanners.size })

    //Auto update page method
   val isDragged  by pagerState.interactionSource.collectIsDraggedAsState()

    // When a drag starts, this branch leaves composition and the effect's loop is cancelled. When
    // the drag ends, the loop starts again, so the three-second wait counts from the release.
    if (!isDragged) {
        LaunchedEffect(Unit) {
            while (true) {
                delay(3000)
                // With 4 banners, page 1 moves to page 2, and page 3 (the last) wraps to page 0.
                val nextPage =
                    if (pagerState.currentPage < reversedBanners.size - 1) pagerState.currentPage + 1 else 0
                pagerState.animateScrollToPage(nextPage, animationSpec = tween(durationMillis = 1000))
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth()

        ) { index ->
            val item = reversedBanners[index]
            Column(modifier = Modifier.fillMaxWidth()) {
                // Banners without a destination or pointing to a category are not clickable
                val isClickable = item.destination != CmsDestinationEnums.NO_DESTINATION &&
                    item.destination != CmsDestinationEnums.CATEGORY
                // When isClickable is false the clickable modifier is disabled, so taps on the
                // image are ignored.
                LoadImage( model = item.imageUrl,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(211.dp)
                        .clickable(enabled = isClickable) {
                            onSliderItemClick(section.name, item)
                        }, contentDescription = section.name)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally)
        ) {
            // The indicator shares pagerState, so it follows both swipes and the automatic
            // scrolling.
            PikSliderIndicator(
                pagerState = pagerState,
                count = reversedBanners.size
            )
        }
    }

}
