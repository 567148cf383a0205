/*
 * Shows one cart product in the order-confirmation screen: a thumbnail that can be tapped, and
 * beside it a column with the name and price, an optional variant line and a quantity line.
 * Everything is read from the given UiCartProductItem and no state is kept. The only interaction
 * reports an image tap through onProductClick, and isDiscount chooses between a single price and a
 * sale/original price pair.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.orders.R

@Composable
internal fun OrderCartItem(
    uiCartProductItem: UiCartProductItem,
    onProductClick: (UiCartProductItem) -> Unit
) {
    // Top alignment keeps the text column flush with the top of the 110dp image when the text is
    // shorter than it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Clip comes before background, so the surface fill stays inside the 4dp rounded corners;
        // the fixed size gives every row the same thumbnail box whatever the image's dimensions.
        LoadImage(
            model = uiCartProductItem.imageUrl,
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(color = MaterialTheme.colorScheme.surface)
                .size(100.dp, 110.dp)
                .clickable {
                    // Only the image reacts to taps, and it passes back the whole item rather than
                    // an id.
                    onProductClick.invoke(uiCartProductItem)
                }
        )

        Spacer(modifier = Modifier.width(8.dp))

        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Weight gives the name only the width left after the price is measured, so a long
                // name is cut to one ellipsized line instead of squeezing the price; baseline
                // alignment lines it up with the price despite their different styles.
                Text(
                    modifier = Modifier
                        .alignByBaseline()
                        .weight(1f)
                        .padding(
                            end = 8.dp
                        ),
                    text = uiCartProductItem.name,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelLarge,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                if (uiCartProductItem.isDiscount) {
                    // The price pair lines up with the name as one unit through its first
                    // baseline, while inside it the two differently sized prices are centered
                    // against each other.
                    Row(
                        modifier = Modifier.alignByBaseline(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = uiCartProductItem.totalPrice,
                            color = MaterialTheme.colorScheme.negativeContent,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // The original price is struck through to set it against the sale price
                        // before it.
                        Text(
                            text = uiCartProductItem.totalOriginalPrice,
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.bodySmall.copy(
                                textDecoration = TextDecoration.LineThrough
                            )
                        )
                    }
                } else {
                    // Without a discount only the total shows, in the primary color instead of the
                    // sale color.
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = uiCartProductItem.totalPrice,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            // Empty or whitespace-only variant names are skipped, so no blank line and no extra
            // 4dp gap appear.
            if (uiCartProductItem.variantName.isBlank().not()) {
                Text(
                    text = uiCartProductItem.variantName,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // The quantity becomes the resource's format argument, so a quantity of 3 goes
            // wherever that string places it.
            Text(
                text = stringResource(R.string.order_details_product_quantity, uiCartProductItem.quantity),
                color = MaterialTheme.colorScheme.outlineVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
