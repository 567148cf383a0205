/*
 * Renders the payment block of an order details screen: a title above a card whose single row
 * shows the chosen payment method, an optional tappable change link and an optional status pill.
 * PaymentSection builds the layout and hands the status to PaymentStatusText. PaymentStatusText
 * maps each OrderPaymentStatus to a label and a pair of colors, then draws them as a rounded pill.
 * Neither function holds state: the caller's two booleans decide what is visible, and a tap is
 * passed straight to onChangePaymentMethod.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues

import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContainer
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.theme.warningContainer
import com.zenrara.core.designSystem.theme.warningContent
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.orders.R
import com.zenrara.orders.domain.model.customer.OrderPaymentStatus
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.data.UiPaymentMethod
import com.zenrara.payment.presentation.getMapIcon

/**
 * The two flags are independent, so the change link and the status pill can both appear in the
 * same row. A null paymentMethod shows no icon and an empty label, but the row and card are still
 * drawn.
 */
@Composable
fun PaymentSection(
    paymentMethod: UiPaymentMethod?,
    showChangePaymentButton: Boolean,
    showPaymentStatus: Boolean,
    paymentStatus: OrderPaymentStatus,
    onChangePaymentMethod: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.order_details_payment_title),
            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelLarge,
        )

        // animateContentSize comes first so the animated size includes the horizontal padding
        // applied after it. This lets the card grow or shrink smoothly when the link or pill
        // appears or disappears.
        PikCard(
            modifier = Modifier
                .animateContentSize()
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            padding = PaddingValues(all = MaterialTheme.spacing.contentSpacing),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier
                        .animateContentSize()
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon and its 8dp gap are emitted only for a non-null method. Without a
                    // method, the label slot starts at the card's inner edge.
                    paymentMethod?.let {
                        Icon(
                            modifier = Modifier.height(24.dp),
                            painter = painterResource(id = it.getMapIcon()),
                            contentDescription = it.paymentLabel,
                            tint = if (it.paymentMethodType == PaymentMethodType.CASH) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                Color.Unspecified
                            },
                        )

                        Spacer(modifier = Modifier.width(8.dp))
                    }

                    // weight(1f) gives the label all width left after the icon and the trailing
                    // items. This pushes the link and pill to the end of the row; a long label is
                    // squeezed rather than displacing them.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = paymentMethod?.paymentLabel.orEmpty(),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.labelMedium,
                    )

                    if (showChangePaymentButton) {
                        // The whole inner row, text and arrow together, is the tap target for
                        // onChangePaymentMethod.
                        Row(
                            modifier = Modifier.noRippleClickable {
                                onChangePaymentMethod.invoke()
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.lbl_change),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.primary,
                            )

                            Icon(
                                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_forward),
                                contentDescription = "Arrow",
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }

                    // The pill sits after the link in the same row, so with both shown the link is
                    // placed to its left.
                    if (showPaymentStatus) {
                        PaymentStatusText(paymentStatus)
                    }
                }
            }
        }
    }
}

/**
 * Draws a status pill in which the label, fill and content colors are all picked from the status
 * value alone.
 */
@Composable
fun PaymentStatusText(
    paymentStatus: OrderPaymentStatus
) {
    val statusString = stringResource(R.string.order_payment_status_pending)
    val backgroundColor = MaterialTheme.colorScheme.warningContainer
    val textColor = MaterialTheme.colorScheme.warningContent

    // As an expression, this when must cover every OrderPaymentStatus value. Each branch yields a
    // Triple of label, container color and content color.
    val (text, containerColor, contentColor) = when (paymentStatus) {
        // PENDING builds its container from warningContent at alpha 0.1, while WAITING uses
        // warningContainer. Both keep warningContent for text, so the two warning states differ
        // only in label and fill.
        OrderPaymentStatus.PENDING -> Triple(
            stringResource(R.string.order_payment_status_pending),
            MaterialTheme.colorScheme.warningContent.copy(alpha = 0.1f),
            MaterialTheme.colorScheme.warningContent,
        )

        OrderPaymentStatus.WAITING -> Triple(
            stringResource(R.string.order_payment_status_processing),
            MaterialTheme.colorScheme.warningContainer,
            MaterialTheme.colorScheme.warningContent,
        )

        OrderPaymentStatus.NOT_PAID -> Triple(
            stringResource(R.string.order_payment_status_failed),
            MaterialTheme.colorScheme.negativeContainer,
            MaterialTheme.colorScheme.negativeContent,
        )

        OrderPaymentStatus.PAID -> Triple(
            stringResource(R.string.order_payment_status_paid),
            MaterialTheme.colorScheme.positiveContainer,
            MaterialTheme.colorScheme.positiveContent,
        )
    }

    // copy(alpha = 0.1f) replaces the chosen color's alpha rather than scaling it. Every status
    // therefore fills at 10% opacity. For example, PAID's positiveContainer is drawn at alpha 0.1,
    // whatever its theme alpha is.
    Row(
        modifier = Modifier
            .animateContentSize()
            .background(containerColor.copy(alpha = 0.1f), shape = CircleShape)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only PAID and NOT_PAID get a leading 16dp icon tinted with the content color. PENDING
        // and WAITING show text only.
        if (paymentStatus == OrderPaymentStatus.PAID) {
            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_check_circle),
                contentDescription = "Check",
                modifier = Modifier.size(16.dp),
                tint = contentColor,
            )
        }

        if (paymentStatus == OrderPaymentStatus.NOT_PAID) {
            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close),
                contentDescription = "Not paid",
                modifier = Modifier.size(16.dp),
                tint = contentColor,
            )
        }

        // The 4dp gap is always added, even when no icon precedes it. A text-only pill therefore
        // has 12 + 4 = 16dp before the text and 12dp after it.
        Spacer(modifier = Modifier.width(4.dp))

        // labelSmall with the status content color keeps the text in the same hue family as the
        // icon and fill.
        Text(
            text = text,
            color = contentColor,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
