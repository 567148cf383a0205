/*
 * Shows a digital product's redemption instructions in a scrollable sheet: a divider, a header
 * with the localized title and a close control, then the instruction text exactly as passed in.
 * Closing only calls onCloseClick, so the caller decides what dismissal does.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikSheetDivider
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import com.zenrara.orders.R

/**
 * Sheet with a digital product's redemption instructions, as the order gives them.
 */
@Composable
fun DigitalProductRedemptionInstructions(
    instructions: String,
    onCloseClick: () -> Unit
) {
    // Modifier order matters here: the background covers the padding, the padding and insets keep
    // content clear of the navigation bar, and verticalScroll comes last so long instructions
    // scroll inside that padded area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(16.dp)
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PikSheetDivider()
        SheetHeader(
            onClose = onCloseClick,
            sheetTitle = stringResource(R.string.digital_cards_redemption_instructions),
            textStyle = MaterialTheme.typography.titleMedium,
            showClose = true,
        )
        // The text is shown as given, with no parsing or trimming.
        Text(
            text = instructions,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onBackground,
        )
    }
}
