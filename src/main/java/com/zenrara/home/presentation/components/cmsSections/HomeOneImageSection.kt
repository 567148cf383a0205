/*
 * Renders a CMS section as one full-width media block whose height is held between 100 and 211 dp.
 * A video banner goes to LoadVideo with both its image and video URLs and has no click handling.
 * An image banner goes to LoadImage and reports taps to the caller with the section name and the
 * banner item.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.LoadVideo
import com.zenrara.home.presentation.data.CmsDestinationEnums
import com.zenrara.home.presentation.data.UiBannerItem
import com.zenrara.home.presentation.data.UiSectionItem

@Suppress("DEPRECATION")
@Composable
fun HomeOneImageSection(
    section: UiSectionItem,
    onImageClick: (screenName: String, item: UiBannerItem) -> Unit
) {
    // Only the first banner is shown. A section with no banners draws nothing.
    val imageItem = section.banners.firstOrNull() ?: return
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (imageItem.isVideo) {
            LoadVideo(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 100.dp, max = 211.dp),
                imageUrl = imageItem.imageUrl,
                videoUrl = imageItem.videoUrl
            )
        } else {
            // Taps are enabled only when the destination is neither NO_DESTINATION nor CATEGORY.
            // For either of those, the image still renders but clickable(enabled = false) ignores
            // taps.
            val isClickable = imageItem.destination != CmsDestinationEnums.NO_DESTINATION
                    && imageItem.destination != CmsDestinationEnums.CATEGORY
            LoadImage(
                model = imageItem.imageUrl,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 100.dp, max = 211.dp)
                    .clickable(enabled = isClickable) {
                        // The section name fills the callback's screenName parameter, and the
                        // whole banner is passed so the caller can read its destination.
                        onImageClick(section.name, imageItem)
                    }
            )
        }
    }
}
