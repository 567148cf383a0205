/*
 * Shows up to four cart products as round 40 dp thumbnails, each calling onProductClick, and when
 * there are more adds a same-sized circle counting the rest that calls onCartClick. The caller
 * supplies the list and both callbacks.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.utils.noRippleClickable

@Composable
fun ProductsHorizontalList(
    modifier: Modifier = Modifier,
    products: List<UiCartProductItem>,
    onCartClick: () -> Unit,
    onProductClick: (UiCartProductItem) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Caps the slice at four so subList never runs past the list end; an empty list gives an
        // empty slice and an empty row. With 7 products, indexes 0 to 3 are drawn.
        products.subList(0, if (products.size > 4) 4 else products.size).forEach { product ->
            LoadImage(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .border(1.dp, MaterialTheme.colorScheme.border, CircleShape)
                    .noRippleClickable { onProductClick(product) },
                model = product.imageUrl,
                contentDescription = "Product",
                contentScale = ContentScale.FillBounds
            )
        }

        // Uses the same threshold as the slice, so exactly four products show four images and no
        // counter.
        if (products.size > 4) {

            // Remembered so the clickable keeps one interaction source across recompositions; it
            // only exists while the counter is shown.
            val interactionSource = remember { MutableInteractionSource() }

            Box(
                modifier = Modifier
                    .clip(shape = CircleShape)
                    .size(40.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .border(1.dp, MaterialTheme.colorScheme.border, shape = CircleShape)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(
                            false,
                            25.dp
                        ),
                        onClick = onCartClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "+${products.size - 4}",
                    color = MaterialTheme.colorScheme.outlineVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
