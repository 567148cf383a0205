/*
 * Draws a full-width column with an optional label-style title above caller-supplied content. A
 * tap anywhere on the column runs onClick, with no visual press indication.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * onClick defaults to a no-op, and padding defaults to 12 dp on every side.
 */
@Composable
fun OrderSectionHeader(
    title: String,
    onClick: () -> Unit = {},
    padding: PaddingValues = PaddingValues(12.dp),
    innerComposable: @Composable () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; it is passed to clickable
    // together with a null indication.
    val interactionSource = remember { MutableInteractionSource() }
    // clickable comes first in the chain, so the padded area also responds to taps. background
    // comes before padding, so the colour fills the padded area too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .background(MaterialTheme.colorScheme.background)
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An empty title draws no Text, which leaves only the inner content.
        if (title.isNotEmpty()) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        innerComposable()
    }
}
