/*
 * Draws a navigation bar item's icon, coloured onBackground when selected and outlineVariant
 * otherwise. As a BoxScope extension, it must be called inside a Box.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

// Icon of the navigation bar item, tinted by its selection state.
@Composable
internal fun BoxScope.IconContent(
    icon: Int,
    contentDescription: String,
    isSelected: Boolean,
) {
    // icon must be a drawable resource id, because painterResource loads it directly.
    Icon(
        painter = painterResource(icon),
        contentDescription = contentDescription,
        tint =
            when {
                isSelected -> MaterialTheme.colorScheme.onBackground
                else -> MaterialTheme.colorScheme.outlineVariant
            },
    )
}
