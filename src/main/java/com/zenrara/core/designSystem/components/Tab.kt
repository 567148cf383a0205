/*
 * Material 3 tabs set in the theme's colours. The row has the background colour and an indicator
 * in the primary colour. Each tab's label uses labelLarge, primary when selected and outline
 * otherwise. The caller keeps the index passed to the row in step with each tab's selected flag.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A row of [PikTab]s; the indicator sits under the tab at selectedTabIndex.
 */
@Composable
fun PikTabRow(
    modifier: Modifier = Modifier,
    selectedTabIndex: Int,
    tabs: @Composable () -> Unit,
) {
    // The contentColor is what tints the indicator, and tabs inherit it unless they set their own
    // colours.
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.primary,
        tabs = tabs,
    )
}

@Composable
fun PikTab(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Tab(
        selected = selected,
        onClick = onClick,
        text = {
            Text(
                text = text,
                style = MaterialTheme.typography.labelLarge,
            )
        },
        selectedContentColor = MaterialTheme.colorScheme.primary,
        unselectedContentColor = MaterialTheme.colorScheme.outline,
    )
}
