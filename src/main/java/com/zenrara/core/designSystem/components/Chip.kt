/*
 * Chip and tag composables that wrap Material 3 chips in the app's own shape, border and colours.
 * The slot-based PikChip is the base: it builds a FilterChip with a 12dp rounded shape and a 1dp
 * border in the theme's border colour. The String-label PikChip works out a colour set, a label
 * weight and optional icons, then hands them all to that base overload. PikAssistChip styles an
 * AssistChip in a similar way for chips with no selection state, and PikTag draws a plain
 * non-interactive label from a Row.
 */
package com.zenrara.core.designSystem.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.border

/**
 * Slot-based chip that the String-label overload calls. By default an unselected chip has the
 * background colour with primary content, and a selected chip is filled with primary and shows
 * onPrimary content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PikChip(
    modifier: Modifier = Modifier,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    colors: SelectableChipColors = FilterChipDefaults.filterChipColors(
        containerColor = MaterialTheme.colorScheme.background,
        labelColor = MaterialTheme.colorScheme.primary,
        iconColor = MaterialTheme.colorScheme.primary,
        selectedContainerColor = MaterialTheme.colorScheme.primary,
        selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
        selectedLeadingIconColor = MaterialTheme.colorScheme.onPrimary,
        selectedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
    ),
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null
) {
    // Chips keep their own size instead of being padded to the minimum touch target
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentEnforcement provides false
    ) {
        val shape = RoundedCornerShape(12.dp)
        // Read inside the provider so the current theme's border colour applies whether or not the
        // chip is selected; only the enabled and selected flags passed below change how the border
        // is resolved.
        val borderColor = MaterialTheme.colorScheme.border

        FilterChip(
            modifier = modifier,
            selected = selected,
            enabled = enabled,
            onClick = onClick,
            label = label,
            colors = colors,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            shape = shape,
            border = FilterChipDefaults.filterChipBorder(
                borderColor = borderColor,
                enabled = enabled,
                selected = selected,
                borderWidth = 1.dp
            ),
        )
    }
}

/**
 * Convenience chip taking a plain String and a drawable id. It builds FilterChipDefaults colours
 * from the highlighted flag and then calls the slot overload. That overload sets the same
 * composition local again, so the outer provider here only duplicates it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PikChip(
    modifier: Modifier = Modifier,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
    label: String,
    highlighted: Boolean = false,
    showCloseIcon: Boolean = false,
    @DrawableRes leadingIcon: Int? = null,
    onCloseClick: () -> Unit = {},
) {
    // The highlighted flag changes only the selected look. For example, highlighted and selected
    // gives a surface container with onBackground content, while selected alone gives a primary
    // container with onPrimary content.
    val selectedContentColor = if (highlighted) {
        MaterialTheme.colorScheme.onBackground
    } else {
        MaterialTheme.colorScheme.onPrimary
    }

    // Unselected label and icons share the outlineVariant colour, so an unselected chip looks
    // muted whatever the highlighted flag is.
    val unselectedContentColor = MaterialTheme.colorScheme.outlineVariant
    val selectedContainerColor = if (highlighted) {
        MaterialTheme.colorScheme.surface
    } else {
        MaterialTheme.colorScheme.primary
    }

    val unselectedContainerColor = MaterialTheme.colorScheme.background

    // Chips keep their own size instead of being padded to the minimum touch target
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentEnforcement provides false
    ) {
        PikChip(
            modifier = modifier,
            selected = selected,
            enabled = enabled,
            onClick = onClick,
            colors = FilterChipDefaults.filterChipColors(
                containerColor = unselectedContainerColor,
                labelColor = unselectedContentColor,
                iconColor = unselectedContentColor,
                selectedContainerColor = selectedContainerColor,
                selectedLabelColor = selectedContentColor,
                selectedLeadingIconColor = selectedContentColor,
                selectedTrailingIconColor = selectedContentColor,
            ),
            label = {
                Text(
                    text = label,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                )
            },
            trailingIcon = if (showCloseIcon && selected) {
                {
                    // The icon has its own clickable, so a tap on it runs onCloseClick rather than
                    // the chip's onClick; it has no content description.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier.clickable(onClick = onCloseClick)
                    )
                }
            } else null,
            leadingIcon = if (leadingIcon != null) {
                {
                    Icon(
                        painter = painterResource(leadingIcon),
                        contentDescription = null
                    )
                }
            } else null
        )
    }
}

/**
 * Assist chip with no selection state. Its colours and border come from SuggestionChipDefaults: a
 * background container, onBackground label, primary icon content and a surface-coloured 1dp
 * border.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PikAssistChip(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    showCloseIcon: Boolean = false,
    onCloseClick: () -> Unit = {}
) {
    // Chips keep their own size instead of being padded to the minimum touch target
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentEnforcement provides false
    ) {
        val shape = RoundedCornerShape(12.dp)

        AssistChip(
            modifier = modifier,
            onClick = onClick,
            label = { Text(text = label) },
            trailingIcon = if (showCloseIcon) {
                {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier.clickable(onClick = onCloseClick)
                    )
                }
            } else null,
            colors = SuggestionChipDefaults.suggestionChipColors(
                containerColor = MaterialTheme.colorScheme.background,
                labelColor = MaterialTheme.colorScheme.onBackground,
                iconContentColor = MaterialTheme.colorScheme.primary
            ),
            shape = shape,
            border = SuggestionChipDefaults.suggestionChipBorder(
                enabled = true,
                borderColor = MaterialTheme.colorScheme.surface,
                borderWidth = 1.dp
            )
        )
    }
}

/**
 * A small outlined label with an optional icon before the text; an empty text leaves only the
 * icon.
 */
@Composable
fun PikTag(
    modifier: Modifier = Modifier,
    text: String,
    containerColor: Color,
    contentColor: Color,
    borderColor: Color = containerColor,
    @DrawableRes startIcon: Int? = null,
) {
    val shape = RoundedCornerShape(4.dp)
    // The border and background are applied before the padding, so both cover the padded area;
    // borderColor defaults to containerColor, which makes the border blend into the fill unless a
    // different colour is given.
    Row(
        modifier = modifier
            .border(1.dp, borderColor, shape)
            .background(containerColor, shape)
            .padding(horizontal = 6.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (startIcon != null) {
            // The icon is 12dp and tinted with contentColor, so it matches the text colour.
            Icon(
                painter = painterResource(startIcon),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = contentColor,
            )
        }
        // When text is empty the Text is not composed, so the 4dp gap is not added either. With no
        // icon as well, the tag is just its padding, border and background.
        if (text.isNotEmpty()) {
            Text(
                text = text,
                color = contentColor,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
            )
        }
    }
}
