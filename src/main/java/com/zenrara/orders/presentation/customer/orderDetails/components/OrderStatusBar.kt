package com.zenrara.orders.presentation.customer.orderDetails.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zenrara.core.designSystem.components.PikProgressBar
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.orders.domain.model.customer.OrderCustomerStatus
import com.zenrara.orders.presentation.customer.orderDetails.color
import com.zenrara.orders.presentation.customer.orderDetails.progress

/**
 * Draws the order's progress as bar segments whose count and fill depend on progress for the
 * order state.
 */
@Composable
fun OrderStatusBar(
    status: OrderCustomerStatus,
) {
    // Only 0 to 3 are handled below. Any other value leaves the Row empty, so no bar is shown.
    val progress = status.orderState.progress
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Each bar gets weight(1f), so in cases 1 to 3 each of the three segments takes a third of
        // the width after item spacing.
        when (progress) {
            // A single bar spans the full width with progress at 1f. It uses the same colours
            // as the segmented cases.
            0 ->
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                    progress = 1f
                )

            // The first segment leaves out progress (PikProgressBar's running form), and the
            // other two are set to 0f.
            1 -> {
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                )
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                    progress = 0f
                )
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                    progress = 0f
                )
            }

            // The first segment is at 1f, the second leaves out progress, and the third is at 0f.
            2 -> {
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                    progress = 1f
                )
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                )
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                    progress = 0f
                )
            }

            // The first two segments are at 1f, and only the last leaves out progress.
            3 -> {
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                    progress = 1f
                )
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                    progress = 1f
                )
                PikProgressBar(
                    modifier = Modifier.weight(1f),
                    trackColor = status.orderState.color.copy(alpha = 0.1f),
                    color = status.orderState.color,
                )
            }
        }
    }
}
