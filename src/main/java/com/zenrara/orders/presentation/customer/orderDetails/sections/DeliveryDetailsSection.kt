/*
 * Renders the delivery part of an order's details: a heading above a card that holds two labelled
 * blocks, the delivery address and the delivery option. The option text is one of three strings,
 * chosen by the global-shipping flag and by whether a scheduled time was passed. The scheduled
 * time is then shown under it when it has visible content. The composable holds no state; every
 * value comes from its parameters, string resources and the theme.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.core.designSystem.theme.spacing

import com.zenrara.orders.R

/**
 * An empty scheduledTime is read as instant delivery. isGlobalShippingOrder takes priority over
 * the time when the option label is picked.
 */
@Composable
internal fun DeliveryDetailsSection(
    deliveryAddress: String,
    scheduledTime: String,
    isGlobalShippingOrder: Boolean
) {

    Column(
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing)
    ) {
        // The heading sits outside the card and gets the same horizontal contentSpacing as the
        // card, so the two line up at the left edge.
        Text(
            text = stringResource(R.string.lbl_delivery_info),
            modifier = Modifier
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelLarge
        )
        // animateContentSize comes first in the chain, so height changes animate instead of
        // jumping, such as the scheduled-time line appearing or a long address wrapping.
        PikCard(
            Modifier
                .animateContentSize()
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            padding = PaddingValues(MaterialTheme.spacing.contentSpacing)
        ) {
            // The outer column separates the two blocks by itemVerticalSpacing, while each inner
            // column separates a label from its value by itemSpacing.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
                ) {
                    Text(
                        text = stringResource(R.string.order_details_lbl_deliver_to),
                        color = MaterialTheme.colorScheme.outlineVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                    // No maxLines is set here, unlike the option texts, so a long address wraps
                    // onto more lines instead of being cut to one.
                    Text(
                        text = deliveryAddress,
                        color = MaterialTheme.colorScheme.onBackground,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
                ) {
                    Text(
                        text = stringResource(R.string.order_details_lbl_delivery_option),
                        color = MaterialTheme.colorScheme.outlineVariant,
                        style = MaterialTheme.typography.labelMedium
                    )

                    // Priority example: (true, "10:00") gives global shipping, (false, "") gives
                    // instant, and (false, "10:00") gives scheduled.
                    Text(
                        text = if (isGlobalShippingOrder) {
                            stringResource(R.string.lbl_global_shipping)
                        } else if (scheduledTime.isEmpty()) {
                            // This test uses isEmpty while the time line below uses isNotBlank. A
                            // whitespace-only time such as "  " therefore picks the scheduled
                            // label, yet no time line appears.
                            stringResource(R.string.lbl_delivery_instant)
                        } else {
                            stringResource(R.string.lbl_delivery_scheduled)
                        },
                        color = MaterialTheme.colorScheme.onBackground,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // This check ignores the global-shipping flag, so a global order that has a
                    // time still shows it under the global shipping label.
                    if (scheduledTime.isNotBlank()) {
                        Text(
                            text = scheduledTime,
                            color = MaterialTheme.colorScheme.onBackground,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }


            }
        }
    }
}
