/*
 * Draws a horizontal row of product thumbnails for one order, showing up to five images plus an
 * overflow tile. OrderProductItems walks the list, passes each shown item's imageUrl to
 * OrderProductItem, and wraps the click so the caller gets the whole UiOrderProductItem back.
 * Thumbnails and the overflow tile share the same 40 by 60 dp size and 4 dp corners, so the row
 * lines up.
 */
package com.zenrara.orders.presentation.customer.orders.componentes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem

@Composable
fun OrderProductItem(
    imageUrl: String,
    onClick: () -> Unit
) {
    // clip comes before background and clickable, so both the background fill and the click
    // indication stay inside the rounded shape. FillBounds stretches the image to fill the whole
    // 40 by 60 dp box, ignoring its aspect ratio.
    LoadImage(
        model = imageUrl,
        modifier = Modifier
            .size(width = 40.dp, height = 60.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(
                color = MaterialTheme.colorScheme.background,
                shape = RoundedCornerShape(4.dp)
            ).clickable(
                onClick = onClick
            ),
        contentScale = ContentScale.FillBounds
    )
}

@Composable
fun OrderProductItems(
    modifier: Modifier = Modifier,
    items: List<UiOrderItem.UiOrderProductItem>,
    onProductClick: (UiOrderItem.UiOrderProductItem) -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // At most five thumbnails are drawn, and an empty list renders an empty Row.
        items.take(5).forEach {
            OrderProductItem(
                imageUrl = it.imageUrl
            ) { onProductClick(it) }
        }

        // The overflow tile appears only when there are more than five items and counts the hidden
        // ones. For example, 8 items show five thumbnails and a +3 tile, while exactly five items
        // show no tile.
        if (items.size > 5) {
            Box(
                modifier = Modifier
                    .size(width = 40.dp, height = 60.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                MaterialTheme.colorScheme.primary.copy(alpha = .5f),
                                MaterialTheme.colorScheme.primary.copy(alpha = 1f)
                            )
                        )
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Modifier.align(Alignment.Center) overrides the Box's TopStart alignment, so the
                // count sits centered over the gradient.
                Text(
                    text = "+${items.size - 5}",
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
