/*
 * Defines the argument-free home destination at a fixed route, shown with the shared
 * PikScreenTransitions style. When composed, it takes a HomeNavigator and a HomeViewModel from the
 * destination's dependency container and hands them, with the nav controller, to HomeScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.home.HomeScreen
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.HomeViewModel
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object HomeScreenDestination : DirectionDestination {

    /**
     * Returning the object itself compiles because a DirectionDestination is already a Direction.
     */
    operator fun invoke(): Direction = this

    override val baseRoute = "home_screen"

    override val route = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        // Both require calls read from this one container.
        val dependenciesContainer = buildDependencies()
        HomeScreen(
            navController,
            dependenciesContainer.require<HomeNavigator>(),
            dependenciesContainer.require<HomeViewModel>()
        )
    }
}
