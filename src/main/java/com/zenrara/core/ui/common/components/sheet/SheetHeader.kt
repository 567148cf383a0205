/*
 * Draws the header row of a sheet: a title and an optional close icon, with a weighted spacer
 * pushing the icon to the row's far end. When titleAtEnd is set, a second weighted spacer before
 * the title shares the free width equally with the first, so the title sits midway between the
 * start and the icon. Tapping the icon calls onClose, which does nothing by default.
 */
package com.zenrara.core.ui.common.components.sheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.R

@Composable
fun SheetHeader(
    onClose: () -> Unit = {},
    sheetTitle: String,
    textStyle: TextStyle,
    showClose: Boolean = true,
    titleAtEnd: Boolean = false,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (titleAtEnd) Spacer(Modifier.weight(1f))
        Text(
            text = sheetTitle,
            style = textStyle,
            textAlign = TextAlign.Start,
        )

        // Taking all leftover width pushes the close icon to the end; without it the icon would
        // sit right after the title.
        Spacer(Modifier.weight(1f))
        if (showClose) {
            // The interaction source is remembered so press state survives recomposition, and the
            // unbounded 25.dp ripple spreads past the icon's own bounds.
            val interactionSource = remember { MutableInteractionSource() }
            val interactionIndication = ripple(bounded = false, radius = 25.dp)
            val modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = interactionIndication,
            ) {
                onClose()
            }
            Icon(
                painter = painterResource(R.drawable.ic_x_close),
                contentDescription = "",
                modifier = modifier,
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
