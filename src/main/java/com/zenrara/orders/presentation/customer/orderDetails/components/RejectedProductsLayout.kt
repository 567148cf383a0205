/*
 * Shows the products rejected from an order as a vertical list, one row per product with its
 * image, name, optional variant and quantity, separated by dividers. Tapping a row hands that
 * product back to the caller, and the list keeps no state of its own.
 */
package com.zenrara.orders.presentation.customer.orderDetails.components

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem

@Composable
fun RejectedProductsLayout(
    items: List<UiOrderItem.UiOrderProductItem>,
    onClick: (UiOrderItem.UiOrderProductItem) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each row gets its own lambda that captures its item, so the caller learns which product
        // was tapped without tracking indices.
        items.forEachIndexed { index, it ->
            RejectedProductView(
                item = it,
                onClick = { onClick(it) }
            )
            // A divider follows every row except the last. For three items the check size minus
            // one equals 2, so dividers are drawn after indices 0 and 1 only, and an empty list
            // draws nothing.
            if (items.size - 1 != index) PikDivider()
        }
    }
}

@Composable
fun RejectedProductView(
    item:UiOrderItem.UiOrderProductItem,
    onClick: () -> Unit
){
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                // Clickable without a ripple indication
                .composed {
                    // The composed block lets remember run per element, so the interaction source
                    // survives recomposition. A long press is caught but does nothing.
                    combinedClickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onLongClick = { },
                        onClick = onClick
                    )
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The image box is fixed at 40 by 60 dp, and its rounded clip also shapes the
            // background colour behind it.
            LoadImage(
                item.imageUrl,
                modifier = Modifier
                    .size(width = 40.dp, height = 60.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(color = MaterialTheme.colorScheme.background)
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = item.name,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelSmall,
                )

                // A blank variant name, whether empty or only spaces, leaves out that line
                // entirely rather than showing an empty gap.
                if(item.variantName.isNotBlank()) {
                    Text(
                        text = item.variantName,
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The quantity is passed as the format argument of a localized string resource.
                Text(
                    text = stringResource(R.string.order_details_product_quantity, item.quantity),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // This adds 8 dp below each row, so every divider sits below that space.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
