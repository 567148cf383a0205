package com.zenrara.core.navigation.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zenrara.core.navigation.common.components.bottomNavigation.BottomNavDestinations
import com.zenrara.core.navigation.common.components.bottomNavigation.BottomNavigation
import com.zenrara.core.navigation.destinations.TypedDestination
import com.zenrara.main.presentation.MainViewState

/**
 * The bottom bar of the tabs, with the cart count on the cart tab. A tab is selected while its
 * screen is the current destination; on any other screen the last selected tab stays selected.
 */
@Composable
fun MainBottomBar(
    mainViewState: MainViewState,
    currentDestination: TypedDestination<*>?,
    navController: NavHostController,
    showBottomNav: Boolean,
) {
    BottomNavigation(
        visible = showBottomNav,
        cartCount = mainViewState.cartCount,
        isSelected = { item, lastSelected ->
            val tab = BottomNavDestinations.entries.firstOrNull { it.baseRoute == currentDestination?.baseRoute }
            (tab ?: lastSelected) == item
        },
        onItemClick = { item ->
            navController.navigate(item.direction.route) {
                // One entry per tab: the tabs replace each other above Home, keeping their state
                // for when they are selected again.
                popUpTo(BottomNavDestinations.Home.baseRoute) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        },
    )
}

/**
 * The base route of the tab's destination: its direction's route without arguments.
 */
private val BottomNavDestinations.baseRoute: String
    get() = direction.route.substringBefore('?').substringBefore('/')
