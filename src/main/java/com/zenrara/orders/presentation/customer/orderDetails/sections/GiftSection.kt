/*
 * Draws a card that tracks a gifted order on two rows, one for the store and one for the
 * recipient, and can add a tappable share link below them. GiftSection reads the context once and
 * passes it, together with url, through a Crossfade to GiftSectionContent. The share handler there
 * uses both values. Each row chooses its icon and colours with one NEW check. While the state is
 * NEW it shows a timer icon with outlineVariant grey, and in any other case a check icon with
 * onBackground. The share block appears only while the store has moved past NEW and the recipient
 * has not yet answered.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.utilities.shareIntent
import com.zenrara.orders.domain.model.customer.GiftStatus
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderCustomerStatus

@Composable
internal fun GiftSection(
    orderStatus: OrderCustomerStatus,
    giftStatus: GiftStatus?,
    url: String,
) {
    // The context is read here, during composition, because LocalContext.current can only be read
    // in a composable scope and not inside the non-composable click lambda in GiftSectionContent.
    val context = LocalContext.current
    // animateContentSize makes the card's height animate when the share block at the bottom
    // appears or disappears, instead of the height jumping.
    PikCard(
        modifier = Modifier
            .animateContentSize()
            .fillMaxWidth()
            .padding(
                horizontal = MaterialTheme.spacing.contentSpacing,
                vertical = 0.dp,
            ),
        padding = PaddingValues(MaterialTheme.spacing.contentSpacing),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This is the store row. Its label is always the same pending-store string, and only
            // the icon and colour change with orderState.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Any orderState other than NEW counts as done and gets the check icon.
                val icon =
                    if (orderStatus.orderState == OrderCustomerDetails.OrderState.NEW) {
                        painterResource(id = R.drawable.ic_timer)
                    } else {
                        painterResource(id = R.drawable.ic_check)
                    }

                // Despite its name, iconPainter holds a Color. It tints the icon with the same
                // colour the text uses, so the icon and label turn grey together while the state
                // is pending.
                val iconPainter =
                    if (orderStatus.orderState == OrderCustomerDetails.OrderState.NEW) {
                        MaterialTheme.colorScheme.outlineVariant
                    } else {
                        MaterialTheme.colorScheme.onBackground
                    }

                Icon(
                    painter = icon,
                    contentDescription = "share",
                    modifier = Modifier.size(16.dp),
                    tint = iconPainter,
                )
                Text(
                    text = stringResource(com.zenrara.orders.R.string.lbl_status_gift_pending_store),
                    color =
                        if (orderStatus.orderState == OrderCustomerDetails.OrderState.NEW) {
                            MaterialTheme.colorScheme.outlineVariant
                        } else {
                            MaterialTheme.colorScheme.onBackground
                        },
                    style = MaterialTheme.typography.labelMedium,
                )
            }

            // This is the recipient row. It is keyed on giftStatus, which may be null.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A null giftStatus is not NEW, so it gets the check icon and onBackground. Its
                // text still falls to the pending-recipient label. For example, null gives a check
                // icon, dark text and the pending-recipient string.
                val icon =
                    if (giftStatus == GiftStatus.NEW) {
                        painterResource(id = R.drawable.ic_timer)
                    } else {
                        painterResource(id = R.drawable.ic_check)
                    }
                val iconPainter =
                    if (giftStatus == GiftStatus.NEW) {
                        MaterialTheme.colorScheme.outlineVariant
                    } else {
                        MaterialTheme.colorScheme.onBackground
                    }

                Icon(
                    painter = icon,
                    contentDescription = "share",
                    modifier = Modifier.size(16.dp),
                    tint = iconPainter,
                )

                // ACCEPTED and REJECTED each have their own string. NEW, null and any other value
                // fall to the else branch and show the pending-recipient label.
                val textRes =
                    when (giftStatus) {
                        GiftStatus.ACCEPTED -> stringResource(com.zenrara.orders.R.string.lbl_status_gift_accepted_by_recipient)
                        GiftStatus.REJECTED -> stringResource(com.zenrara.orders.R.string.lbl_status_gift_rejected_by_recipient)
                        else -> stringResource(com.zenrara.orders.R.string.lbl_status_gift_pending_recipient)
                    }

                Text(
                    text = textRes,
                    color =
                        if (giftStatus == GiftStatus.NEW) {
                            MaterialTheme.colorScheme.outlineVariant
                        } else {
                            MaterialTheme.colorScheme.onBackground
                        },
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // Both conditions must hold for the share block to show. For example, an order that is
            // not NEW with gift NEW shows the link. An order that is not NEW with gift ACCEPTED
            // hides it, and so does an order that is NEW with gift NEW.
            if (giftStatus == GiftStatus.NEW && orderStatus.orderState != OrderCustomerDetails.OrderState.NEW) {
                PikDivider(thickness = 1.dp)
                Text(
                    text = stringResource(com.zenrara.orders.R.string.lbl_gift_share_url),
                    modifier =
                        Modifier.padding(
                            horizontal = MaterialTheme.spacing.contentSpacing,
                            vertical = 0.dp,
                        ),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelLarge,
                )

                // Whenever url changes, the content fades across over 1000 ms. The lambda shows
                // its own state (the url) and reads context from the enclosing scope.
                Crossfade(
                    targetState = url,
                    animationSpec = tween(durationMillis = 1000),
                    label = "order status animation",
                ) {
                    // The lambda passes it rather than the outer url. During a fade, the outgoing
                    // content keeps its previous url while the incoming content shows the new one.
                    GiftSectionContent(it, context)
                }
            }
        }
    }
}

/**
 * The gift's acceptance link, for the sender to pass on to the recipient: a tap shares it.
 */
@Composable
private fun GiftSectionContent(url: String, context: Context) {
    // The whole row is the tap target. Each tap passes url and context to shareIntent, with no
    // ripple drawn.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable { shareIntent(url, context) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
    ) {
        // weight(1f) gives the text all the width left after the icon. A long url is cut with an
        // ellipsis on one line, and the share icon stays visible at the right end.
        Text(
            text = url,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.outlineVariant,
            style = MaterialTheme.typography.bodyMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Icon(
            painter = painterResource(id = R.drawable.ic_share),
            contentDescription = "share",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
