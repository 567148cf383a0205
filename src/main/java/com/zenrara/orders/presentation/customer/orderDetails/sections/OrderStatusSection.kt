/*
 * Renders the order status card on the customer's order details screen. The card has a header with
 * the order number, a copy icon and the order date, then a status bar, a state label and message,
 * rejection details, and an optional track-order link. Tapping the copy icon puts the order number
 * on the system clipboard and sets a local flag. A LaunchedEffect keyed on that flag clears it two
 * seconds later, and a Crossfade shows a check mark in place of the copy icon while the flag is
 * set. Product taps and track-order taps are passed straight to the caller's callbacks.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import android.content.ClipData
import android.content.ClipboardManager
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.content.getSystemService
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.orders.R
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderCustomerStatus
import com.zenrara.orders.presentation.customer.orderDetails.components.OrderStatusBar
import com.zenrara.orders.presentation.customer.orderDetails.components.RejectedProductsLayout
import com.zenrara.orders.presentation.customer.orderDetails.label
import com.zenrara.orders.presentation.customer.orderDetails.message
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem
import kotlinx.coroutines.delay

/**
 * Apart from the copied flag, all content comes from parameters, so the caller owns the order data
 * and any navigation. isGlobalShipping only changes which label and message string resources are
 * chosen for the state.
 */
@Composable
internal fun OrderStatusSection(
    orderNumber: String,
    orderDate: String,
    orderStatus: OrderCustomerStatus,
    isGlobalShipping: Boolean,
    showTrackOrderButton: Boolean,
    rejectionReason: UiOrderItem.UiOrderRejectionReason?,
    onProductClick: (UiOrderItem.UiOrderProductItem) -> Unit,
    onTrackOrderClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Held with remember, so it survives recomposition but starts as false again whenever this
    // composable leaves and re-enters the composition.
    var isOrderNumberCopied by remember { mutableStateOf(false) }
    // Reset the "copied" indicator after a short delay
    LaunchedEffect(isOrderNumberCopied) {
        // The effect restarts on each change of the flag, and this check skips the false case, so
        // clearing the flag starts no new timer. A second tap while the flag is already true
        // leaves the key unchanged, so the reset still comes 2000 ms after the first tap.
        if (isOrderNumberCopied) {
            delay(2000)
            isOrderNumberCopied = false
        }
    }
    // The lambda is rebuilt only when context or orderNumber changes, so the icon gets the same
    // callback across recompositions.
    val onCopyOrderNumberClick = remember(context, orderNumber) {
        {
            // If the clipboard service comes back null, the safe call skips setting the clip, and
            // the flag below is still set to true.
            val cm = context.getSystemService<ClipboardManager>()
            // The first argument is the clip's label; only orderNumber is the text that gets
            // pasted.
            val data: ClipData = ClipData.newPlainText("Copied to clipboard!", orderNumber)
            cm?.setPrimaryClip(data)
            isOrderNumberCopied = true
        }
    }

    PikCard(
        modifier = Modifier
            .animateContentSize()
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.contentSpacing),
        padding = PaddingValues(MaterialTheme.spacing.contentSpacing)
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(
                MaterialTheme.spacing.itemVerticalSpacing
            ),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the number and icon all the width the date does not need, which
                // keeps the date at the trailing edge.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(
                            R.string.order_number_only,
                            orderNumber
                        ),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    // Fades between the two icon states over 1000 ms, while the flag itself stays
                    // true for 2000 ms. Inside, `it` is the state being drawn, not the live flag.
                    Crossfade(
                        targetState = isOrderNumberCopied,
                        animationSpec = tween(durationMillis = 1000),
                        label = "copy animation"
                    ){
                        // The 16 dp icon is the only tap target for copying, and noRippleClickable
                        // means the tap shows no ripple.
                        Icon(
                            modifier = Modifier
                                .size(16.dp)
                                .noRippleClickable(
                                    onClick = onCopyOrderNumberClick
                                ),
                            painter = painterResource(if (it) DesignSystemR.drawable.ic_check else DesignSystemR.drawable.ic_copy),
                            tint = MaterialTheme.colorScheme.primary,
                            contentDescription = "copy"
                        )
                    }
                }
                Text(
                    text = orderDate,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.outlineVariant
                )
            }

            OrderStatusBar(status = orderStatus)

            Column(
                verticalArrangement = Arrangement.spacedBy(
                    MaterialTheme.spacing.itemSpacing
                ),
                horizontalAlignment = Alignment.Start
            ) {
                // label and message both map the current order state, together with the shipping
                // mode, to string resources.
                Text(
                    text = stringResource(orderStatus.orderState.label(isGlobalShipping)),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Text(
                    text = stringResource(orderStatus.orderState.message(isGlobalShipping)),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }

            // Rejection details appear only for the REJECTED state; any rejectionReason passed for
            // other states is ignored.
            if (orderStatus.orderState == OrderCustomerDetails.OrderState.REJECTED) {
                // A null reason, a null name, or a name of "-" all produce null here, so the name
                // Text is drawn only for a real rejection name.
                rejectionReason?.rejectionName.takeIf { it != "-" }
                    ?.let {
                        Text(
                            text = rejectionReason?.rejectionName ?: "",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onBackground
                        )
                    }
                // The `!!` below depends on this check: the list is non-null and non-empty
                // whenever the branch runs, because rejectionReason is a parameter and stays the
                // same between the two reads.
                if (!rejectionReason?.outOfStockOrderItems.isNullOrEmpty())
                    RejectedProductsLayout(
                        items = rejectionReason?.outOfStockOrderItems!!,
                        onClick = { onProductClick(it) }
                    )
            }

            // The underlined text acts as a link, and whether it appears is decided entirely by
            // the caller through showTrackOrderButton.
            if (showTrackOrderButton) {
                Text(
                    modifier = Modifier.noRippleClickable(
                        onClick = onTrackOrderClicked
                    ),
                    text = stringResource(R.string.lbl_track_order),
                    style = MaterialTheme.typography.bodyMedium,
                    textDecoration = TextDecoration.Underline,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
        }
    }
}
