/*
 * Renders only the first banner of a CMS section as a full-width, tappable image, inset by the
 * theme's content spacing. Tapping it hands that banner back to the caller.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.home.presentation.data.UiBannerItem
import com.zenrara.home.presentation.data.UiSectionItem

/**
 * Any banners after the first are ignored, and navigation is left to onImageClick.
 */
@Composable
fun HomeDigitalProductsSection(
    section: UiSectionItem,
    onImageClick: (UiBannerItem) -> Unit,
){
    // A section with no banners draws nothing.
    val item = section.banners.firstOrNull() ?: return
    Box(
        modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing)
    ) {
        // Clicks are always enabled here, whatever the banner's destination.
        LoadImage(
            item.imageUrl,
            Modifier
                .fillMaxWidth()
                .clickable { onImageClick(item) }
        )
    }
}
