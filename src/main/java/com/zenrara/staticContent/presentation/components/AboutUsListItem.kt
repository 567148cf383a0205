/*
 * Draws one menu row: a primary-tinted icon, a 12.dp gap and the title, with the whole row
 * tappable.
 */
package com.zenrara.staticcontent.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * One row of the About us and Privacy and security menus: an icon and a title, tapped as a whole.
 */
@Composable
fun AboutUsListItem(
    drawableResId: Int,
    title: String,
    onItemClick: () -> Unit
) {
    // clickable is applied before padding, so the padded area is part of the tap target and the
    // ripple fills the full width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onItemClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has a null content description, so accessibility services skip it and read only
        // the title.
        Icon(
            painter = painterResource(drawableResId),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.width(12.dp))
        // The title has no line limit, so a long string wraps onto further lines.
        Text(
            text = title,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onBackground
        )
    }
}
