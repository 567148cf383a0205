/*
 * Renders one CMS home section as a heading followed by a horizontally scrolling row of square
 * banner images. The section's name becomes the heading and its banner list feeds a LazyRow. Taps
 * go to the caller's onImageClick, which gets the section and the tapped banner and decides what
 * happens next. No state is kept here.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.home.presentation.data.CmsDestinationEnums
import com.zenrara.home.presentation.data.UiBannerItem
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
fun HomeThreeImagesSection(
    sectionContent: UiSectionItem,
    onImageClick: (sectionName:String,item: UiBannerItem)->Unit
) {
    // If banners is empty, the heading still shows above an empty row.
    val items = sectionContent.banners
    // The theme's contentSpacing sets the vertical gap between the heading and the image row.
    Column(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.contentSpacing, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally).padding(horizontal = MaterialTheme.spacing.contentSpacing),
            text = sectionContent.name,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleSmall,
            textAlign = TextAlign.Start
        )

        // contentPadding insets only the first and last items, so images scroll under the edge
        // padding rather than being cut off; a fixed 20.dp gap separates the images.
        LazyRow(modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.spacedBy(20.dp)) {
            items(items) {
                // The image is clipped to the 8.dp rounded shape, and the border uses the same
                // shape, so the outline follows the rounded corners. Clicks are enabled only when
                // the destination is neither NO_DESTINATION nor CATEGORY. A CATEGORY banner is
                // therefore still shown but never calls onImageClick.
                LoadImage(
                    model = it.imageUrl,
                    modifier = Modifier
                        .size(100.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .border(0.5.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(8.dp))
                        .clickable(enabled = it.destination != CmsDestinationEnums.NO_DESTINATION && it.destination != CmsDestinationEnums.CATEGORY) {
                            // The section name is passed as the sectionName argument, so the handler
                            // gets the section title along with the tapped banner.
                            onImageClick(sectionContent.name,it)
                        }
                )
            }
        }
    }

}
