/*
 * Two selector chips wrap PikOutlinedButton and share one state-to-color mapping: one takes
 * arbitrary row content and the other a text label. Disabled takes precedence over selected, so a
 * disabled chip gets the disabled border, fill and outline-colored content whatever selected is.
 * When enabled, selected changes only the border, to primary, and leaves the fill and content
 * colors unchanged.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.disabledBorder
import com.zenrara.core.designSystem.theme.disabledContent

@Composable
fun PikSelector(
    modifier: Modifier = Modifier,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    content: @Composable RowScope.() -> Unit
) {
    // For example, enabled=true with selected=true gives a primary border on the background fill,
    // while enabled=false with selected=true still gets disabledBorder.
    PikOutlinedButton(
        modifier = modifier,
        borderColor = if (!enabled) MaterialTheme.colorScheme.disabledBorder
        else if (selected) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.border,
        containerColor = if (!enabled) MaterialTheme.colorScheme.disabledContent
        else MaterialTheme.colorScheme.background,
        contentColor = if (!enabled) MaterialTheme.colorScheme.outline
        else MaterialTheme.colorScheme.onBackground,
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        borderWidth = .5.dp,
        onClick = onClick,
        content = content
    )
}

@Composable
fun PikSelector(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // This overload uses the same colors, shape and 0.5dp border as the content overload and
    // styles the label as labelMedium, so a change to one mapping should be made in both.
    PikOutlinedButton(
        modifier = modifier,
        text = text,
        textStyle = MaterialTheme.typography.labelMedium,
        borderColor = if (!enabled) MaterialTheme.colorScheme.disabledBorder
        else if (selected) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.border,
        contentColor = if (!enabled) MaterialTheme.colorScheme.outline
        else MaterialTheme.colorScheme.onBackground,
        containerColor = if (!enabled) MaterialTheme.colorScheme.disabledContent
        else MaterialTheme.colorScheme.background,
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        borderWidth = .5.dp,
        onClick = onClick
    )
}
