/*
 * Shows a section's banners as a full-width gradient strip holding a horizontal pager that moves
 * to the next banner every three seconds and wraps from the last banner back to the first. Each
 * page is a centred row with an optional icon, picked from the banner's icon type, followed by one
 * line of text. Taps report the section name and the tapped banner to the caller, except for
 * banners whose destination turns taps off. Auto-advance runs only while the user is not dragging
 * the pager.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.PurpleToYellowGradient
import com.zenrara.home.domain.model.SlidingBannerIcon
import com.zenrara.home.presentation.data.CmsDestinationEnums
import com.zenrara.home.presentation.data.UiBannerItem
import com.zenrara.home.presentation.data.UiSectionItem
import kotlinx.coroutines.delay

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeSlidingBannersSection(
    section: UiSectionItem,
    onSliderItemClick: (tag: String, item: UiBannerItem) -> Unit
) {
    val items = section.banners
    // The page count is read from the banners list, so an empty list gives a pager with no pages.
    val pagerState = rememberPagerState(pageCount = { items.size })
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    // Auto-advance the banners while the user is not dragging the pager
    if (!isDragged) {
        // The effect exists only while the pager is not being dragged. When a drag starts, the
        // effect leaves composition and its loop is cancelled. When the drag ends, a new effect
        // starts, so the three-second wait begins again from zero.
        LaunchedEffect(Unit) {
            while (true) {
                delay(3000)
                // The target page wraps around. With 4 banners, page 1 goes to 2 and page 3 goes
                // to 0. The call suspends for the 1000 ms animation, so each banner changes about
                // every 4 seconds.
                pagerState.animateScrollToPage(
                    if (pagerState.currentPage < items.size - 1) pagerState.currentPage + 1 else 0,
                    animationSpec = tween(1000)
                )
            }
        }
    }
    Column(
        Modifier
            .fillMaxWidth()
            .background(PurpleToYellowGradient),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { index ->
            val item = items[index]
            // Banners with NO_DESTINATION or CATEGORY are still shown, but their row ignores taps.
            val isClickable =
                item.destination != CmsDestinationEnums.NO_DESTINATION && item.destination != CmsDestinationEnums.CATEGORY
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp)
                    .clickable(enabled = isClickable) {
                        onSliderItemClick(section.name, item)
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon types other than these two draw no icon.
                if (item.icon == SlidingBannerIcon.DELIVERY_ICON) {
                    Icon(
                        painter = painterResource(R.drawable.ic_car_fast_outlined),
                        contentDescription = section.name,
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                } else if (item.icon == SlidingBannerIcon.LABEL_ICON) {
                    Icon(
                        painter = painterResource(R.drawable.ic_cms_label),
                        contentDescription = section.name,
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
                // The 8 dp gap is added even when no icon is drawn, so the text is then shifted
                // slightly from centre.
                Spacer(Modifier.width(8.dp))
                Text(
                    text = item.text,
                    color = MaterialTheme.colorScheme.onBackground,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
