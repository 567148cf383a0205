/*
 * Renders a card with a courier name and a tracking number, plus a tap-to-copy icon that puts the
 * number on the system clipboard and briefly shows a check mark. One local boolean drives the
 * flow: the click handler sets it to true, the LaunchedEffect keyed on it waits two seconds and
 * resets it, and the Crossfade swaps the copy and check icons whenever it changes.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.orders.R as OrdersR
import kotlinx.coroutines.delay

@Composable
fun LocalShippingSection(
    courierName: String,
    trackingNumber: String
) {
    val context = LocalContext.current
    // Held with remember, so the flag survives recomposition but starts again as false when the
    // composable leaves and re-enters the composition.
    var isTrackingNumberCopied by remember { mutableStateOf(false) }

    // Keyed on the flag, so the effect restarts only when the value actually changes. Tapping
    // again while it is already true writes the same value, so the running timer is not restarted:
    // a tap at 0 ms and another at 1500 ms still reset the icon at about 2000 ms.
    LaunchedEffect(isTrackingNumberCopied) {
        if (isTrackingNumberCopied) {
            delay(timeMillis = 2000)
            isTrackingNumberCopied = false
        }
    }

    // The outer braces are remember's calculation and the inner braces are the lambda it stores.
    // Keying on trackingNumber rebuilds the lambda when the number changes, so a click never
    // copies a number from an earlier composition.
    val onCopyTrackingNumberClick = remember(context, trackingNumber) { {
        // The null-safe call on the next lines skips setting the clip when no clipboard service is
        // returned.
        val clipboardManager = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        // The first argument is the clip's label; only the second, trackingNumber, is the text
        // placed on the clipboard.
        val clipData = ClipData.newPlainText("Copied to clipboard!", trackingNumber)
        clipboardManager?.setPrimaryClip(clipData)
        isTrackingNumberCopied = true
    } }

    // animateContentSize smooths any change in the card's measured size between compositions.
    PikCard(
        modifier = Modifier
            .animateContentSize()
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.contentSpacing),
        padding = PaddingValues(all = MaterialTheme.spacing.contentSpacing)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(
                space = MaterialTheme.spacing.contentSpacing
            )
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_shipments),
                contentDescription = "global_shipping",
                modifier = Modifier.size(size = 24.dp),
                tint = MaterialTheme.colorScheme.primary
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(
                    space = MaterialTheme.spacing.itemSpacing
                ),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = courierName,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(OrdersR.string.lbl_order_tracking_number),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.bodySmall
                    )

                    // The weight makes this text take whatever width is left after the label and
                    // the icon, so a long number is cut off with an ellipsis on one line instead
                    // of pushing the copy icon out of the row. The leading space separates it from
                    // the label.
                    Text(
                        text = " #$trackingNumber",
                        modifier = Modifier.weight(weight = 1f, fill = true),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // The fade lasts 1000 ms against the 2000 ms hold set by the effect, so the
                    // check mark is fully shown for about one second before fading back to the
                    // copy icon. The lambda parameter shadows the outer flag, so each faded child
                    // draws the state it was created for.
                    Crossfade(
                        targetState = isTrackingNumberCopied,
                        animationSpec = tween(durationMillis = 1000),
                        label = "copy animation"
                    ) { isTrackingNumberCopied ->
                        Icon(
                            painter = painterResource(
                                id = if (isTrackingNumberCopied) {
                                    R.drawable.ic_check
                                } else {
                                    R.drawable.ic_copy
                                }
                            ),
                            contentDescription = "copy",
                            modifier = Modifier
                                .size(size = 32.dp)
                                .background(
                                    color = MaterialTheme.colorScheme.surface,
                                    shape = CircleShape
                                )
                                .padding(all = 8.dp)
                                .noRippleClickable(onClick = onCopyTrackingNumberClick),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
        }
    }
}
