/*
 * Draws one tappable contact-us row: a full-width card holding a primary-tinted icon and a text
 * label side by side.
 */
package com.zenrara.contactsus.presentation.component

import androidx.compose.foundation.layout.PaddingValues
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
import com.zenrara.core.designSystem.components.PikCard

@Composable
fun ContactUsListItem(
    icon: Int,
    text: String,
    onClick: () -> Unit = {}
) {

    // onClick defaults to a no-op, so a row built without a handler still renders as a card but
    // does nothing on tap.
    PikCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        padding = PaddingValues(12.dp),
        onClick = { onClick() }
    ) {
        // The label doubles as the icon's content description, so screen readers announce the same
        // words, and icon must be a drawable resource id for painterResource.
        Icon(
            modifier = Modifier.align(Alignment.CenterVertically),
            painter = painterResource(icon),
            contentDescription = text,
            tint = MaterialTheme.colorScheme.primary
        )
        // The fixed 12dp gap between icon and label matches the card's inner padding.
        Spacer(Modifier.width(12.dp))
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onBackground,
        )
    }
}
