/*
 * Draws an image card with a thin border and rounded corners, from either a local resource id or a
 * URL string. Both overloads clip a Box to the same rounded shape that the border uses, so the
 * image corners match the outline. Each then fills the Box with LoadImage. The resource version
 * uses 8dp corners and a fixed size. The URL version uses 4dp corners and a fixed height, with an
 * optional width.
 */
package com.zenrara.core.ui.common.components.cardView

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.border

@Composable
fun CardView(imageRes: Int, height: Dp, width: Dp) {
    Box(
        modifier = Modifier
            .border(1.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .size(width, height),
    ) {
        // FillBounds stretches the image to the fixed card size, ignoring its aspect ratio.
        LoadImage(imageRes, Modifier.fillMaxSize(), "", ContentScale.FillBounds)
    }
}

@Composable
fun CardView(imageUrl: String, height: Dp, width: Dp? = null) {
    // When width is null, no width modifier is added, so only the height is fixed.
    Box(
        modifier = Modifier
            .border(1.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .height(height)
            .let { m -> width?.let { m.width(it) } ?: m },
    ) {
        LoadImage(imageUrl, Modifier.fillMaxSize(), "")
    }
}
