/*
 * Shows one sub-industry as a tappable tile: a square image loaded from the item's image path,
 * with the item's name centred below it. The whole column is clickable, so a tap on the image or
 * on the label calls the same onClick. The caller decides what a selection does, and the tile
 * keeps no state of its own.
 */
package com.zenrara.industries.presentation.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.industries.presentation.data.UiSubIndustriesDetailsItem

@Composable
fun SubCategoryItem(
    item: UiSubIndustriesDetailsItem,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clip runs before background, so the surface colour fills only the rounded 4dp shape. Fit
        // keeps the whole image visible inside the 102dp square, and any space it leaves shows the
        // surface colour.
        LoadImage(
            model = item.imagePath,
            modifier = Modifier.size(102.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(color = MaterialTheme.colorScheme.surface),
            contentDescription = item.name,
            contentScale = ContentScale.Fit
        )
        // Keeps a fixed 4dp gap between the image and the label.
        Spacer(modifier = Modifier.height(4.dp))
        // No maxLines is set, so a long name wraps and makes this tile taller than its neighbours.
        Text(
            text = item.name,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
