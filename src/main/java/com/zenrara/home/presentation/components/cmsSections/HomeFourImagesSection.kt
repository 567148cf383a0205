/*
 * Shows every banner of a CMS section as a horizontally scrolling row of 100 dp rounded, bordered
 * thumbnails. A tap passes the section name and the banner to onImageClick, while banners with
 * destination NO_DESTINATION or CATEGORY are drawn but ignore taps.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.home.presentation.data.CmsDestinationEnums
import com.zenrara.home.presentation.data.UiBannerItem
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
fun HomeFourImagesSection(
    section: UiSectionItem,
    onImageClick: (String, UiBannerItem) -> Unit,
){
    // An empty list yields an empty row, with no placeholder.
    val banners = section.banners

    // Content padding, unlike modifier padding, lets thumbnails scroll through the inset edges.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
    ) {
        // Items are keyed by position only, so reordered banners are treated as the same slots.
        items(banners.size) { index ->
            val item = banners[index]
            // Only banners that lead somewhere other than a category are clickable
            val clickable = item.destination != CmsDestinationEnums.NO_DESTINATION &&
                            item.destination != CmsDestinationEnums.CATEGORY
            // Clipping comes before clickable, so the press ripple stays inside the 8 dp rounded
            // corners.
            LoadImage(
                item.imageUrl,
                Modifier
                    .size(100.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .border(0.5.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(8.dp))
                    .clickable(enabled = clickable) { onImageClick(section.name, item) }
            )
        }
    }
}
