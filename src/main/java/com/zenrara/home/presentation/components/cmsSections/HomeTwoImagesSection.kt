/*
 * Renders a CMS section as its name above one row of banner images, each taking an equal share of
 * the row width. Banners whose destination is neither NO_DESTINATION nor CATEGORY are tappable and
 * report the section name and the tapped banner through onImageClick. The row never wraps, so more
 * banners make each image narrower.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.home.presentation.data.CmsDestinationEnums
import com.zenrara.home.presentation.data.UiBannerItem
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
fun HomeTwoImagesSection(
    sectionContent: UiSectionItem,
    onImageClick: (String, UiBannerItem) -> Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(
            MaterialTheme.spacing.contentSpacing,
            Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Start alignment inside a full-width Text keeps the heading left-aligned even though the
        // Column centers its children.
        Text(
            text = sectionContent.name,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleSmall,
            textAlign = TextAlign.Start
        )

        // Images sit a fixed 20dp apart, not the theme spacing; with two banners each gets (row
        // width minus padding minus 20dp) / 2.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = MaterialTheme.spacing.contentSpacing,
                ),
            horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) {

            // An empty banner list leaves only the heading and an empty row.
            sectionContent.banners.forEach { banner ->


                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // CATEGORY banners are handled like those with no destination: the image still
                    // shows, but taps do nothing.
                    val isClickable = banner.destination != CmsDestinationEnums.NO_DESTINATION
                            && banner.destination != CmsDestinationEnums.CATEGORY


                // Height is fixed while width follows the row, so the image box's aspect ratio
                // changes with screen width and banner count.
                val heightDp: Dp = 102.dp
                val shape = RoundedCornerShape(4.dp)

                // Clipping comes before clickable, so the touch ripple keeps the 4dp rounded
                // corners.
                LoadImage(
                    model = banner.imageUrl,
                    modifier = Modifier
                        .height(heightDp)
                        .fillMaxWidth()
                        .clip(shape)
                        .clickable(enabled = isClickable ) {
                            // The section name lets the caller tell which section the tapped
                            // banner came from.
                            onImageClick(sectionContent.name, banner)

                        },
                )


                }

            }


        }


    }


}
