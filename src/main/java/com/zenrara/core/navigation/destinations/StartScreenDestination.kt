/*
 * Registers the start screen as a destination with no arguments. Its route is just baseRoute, and
 * invoke returns the object itself as the Direction. Content resolves a MainNavigator from the
 * dependencies built for this destination and hands it to StartScreen, which uses the
 * PikScreenTransitions style.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.main.StartScreen
import com.zenrara.main.MainNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object StartScreenDestination : DirectionDestination {

    operator fun invoke(): Direction = this

    override val baseRoute: String = "start_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        StartScreen(buildDependencies().require<MainNavigator>())
    }
}
