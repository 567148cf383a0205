/*
 * Draws the numeric badge of a navigation bar item. BadgeContent is a BoxScope extension, so it
 * can only be called inside a Box. It shows a Material3 Badge only when a count is given, and
 * BadgeLabelContent renders that count as small label text inside the badge.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.negativeContent

// Badge slot of the navigation bar item; nothing is drawn when there is no count.
@Composable
internal fun BoxScope.BadgeContent(
    badge: Int?,
) {
    // Only null hides the badge, so a count of 0 still shows "0".
    if (badge != null) {
        // The modifier order draws the onPrimary ring first, leaves a 1dp gap, then clips and
        // fills the negativeContent circle inside it. animateContentSize comes before these so the
        // badge resizes smoothly when its width changes, for example from 9 to 10.
        Badge(
            modifier =
                Modifier
                    .offset(x = -(4.dp), y = 0.dp)
                    .animateContentSize()
                    .border(
                        width = 1.5.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                        shape = CircleShape,
                    ).padding(1.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.negativeContent)
                    .padding(horizontal = 2.dp),
            containerColor = MaterialTheme.colorScheme.negativeContent,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            content = {
                BadgeLabelContent(
                    badge = badge,
                )
            },
        )
    }
}

@Composable
internal fun BadgeLabelContent(
    badge: Int,
) {
    // The full number is printed, so 1234 shows all four digits.
    Text(
        text = badge.toString(),
        style = MaterialTheme.typography.labelSmall,
    )
}
