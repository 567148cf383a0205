/*
 * Draws the bottom bar, which slides up into view and down out of it as visible changes. Selection
 * is decided by the caller's isSelected, which receives each tab plus the tab last found selected;
 * that last tab is stored here across recompositions and saved state. Only the Carts tab shows
 * cartCount.
 */
package com.zenrara.core.navigation.common.components.bottomNavigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zenrara.core.designSystem.components.PikNavigationBar
import com.zenrara.core.designSystem.components.PikNavigationBarItem

@Composable
fun BottomNavigation(
    visible: Boolean,
    cartCount: Int? = null,
    isSelected: (current: BottomNavDestinations, lastSelected: BottomNavDestinations) -> Boolean,
    onItemClick: (bottomNavDestination: BottomNavDestinations) -> Unit,
) {
    // Starts at Home, so before any tab matches, the caller's check sees Home as last selected;
    // the value survives configuration changes.
    var lastSelectedBottomNavDestination by rememberSaveable { (mutableStateOf(BottomNavDestinations.Home)) }

    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it })
    ) {
        PikNavigationBar(
            containerColor = MaterialTheme.colorScheme.background,
        ) {
            BottomNavDestinations.entries.forEach { bottomNavDestination ->
                val isSelectedItem = isSelected(bottomNavDestination, lastSelectedBottomNavDestination)
                // Written during composition; when more than one tab matches, the later one in
                // entries order is what is stored.
                if (isSelectedItem) {
                    lastSelectedBottomNavDestination = bottomNavDestination
                }

                PikNavigationBarItem(
                    modifier = Modifier.weight(1f),
                    iconDrawableId = bottomNavDestination.icon,
                    iconDescription = stringResource(bottomNavDestination.title),
                    count = if (bottomNavDestination == BottomNavDestinations.Carts) cartCount else null,
                    bottomNavTitle = stringResource(bottomNavDestination.title),
                    isSelected = isSelectedItem,
                    onClick = remember(onItemClick, bottomNavDestination) { { onItemClick(bottomNavDestination) } },
                )
            }
        }
    }
}
