/*
 * Wraps Material 3's NavigationBar and supplies the items that go in it. Each item is an icon
 * carrying a count badge, placed above a one-line title. Both are tinted by selection, and the
 * whole item takes clicks without a ripple.
 */
package com.zenrara.core.designSystem.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.utils.noRippleClickable

/**
 * The caller's content is placed in the bar's row, normally one PikNavigationBarItem per
 * destination.
 */
@Composable
fun PikNavigationBar(
    containerColor: Color,
    content: @Composable RowScope.() -> Unit,
) {
    NavigationBar(
        containerColor = containerColor,
        content = content,
    )
}

/**
 * Icon with an optional count badge over its title; the selected item is drawn in the primary
 * colour.
 */
@Composable
fun PikNavigationBarItem(
    modifier: Modifier = Modifier,
    @DrawableRes iconDrawableId: Int,
    iconDescription: String,
    count: Int?,
    bottomNavTitle: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The colour is chosen once and shared, so the icon and the title always change together when
    // the selection moves.
    val color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
    Column(
        modifier = modifier
            .noRippleClickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BadgedBox(
            badge = { BadgeContent(badge = count) },
        ) {
            Icon(
                painter = painterResource(iconDrawableId),
                contentDescription = iconDescription,
                modifier = Modifier.size(24.dp),
                tint = color,
            )
        }
        Text(
            text = bottomNavTitle,
            color = color,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
