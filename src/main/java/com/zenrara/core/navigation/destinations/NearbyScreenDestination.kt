/*
 * Defines the nearby screen's destination, which takes no arguments, so its route is just the base
 * route. Content passes a HomeNavigator from the dependency container to NearbyScreen, along with
 * the scope's navController.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.home.NearbyScreen
import com.zenrara.home.HomeNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object NearbyScreenDestination : DirectionDestination {

    override val baseRoute: String = "nearby_screen"
    override val route: String = baseRoute
    override val style: DestinationStyle = PikScreenTransitions

    /**
     * The route has no placeholders, so the object itself can be returned as the Direction.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val container = buildDependencies()

        val homeNavigator = container.require<HomeNavigator>()

        // navController comes from the DestinationScope receiver, not from the container.
        NearbyScreen(
            navController = navController,
            homeNavigator = homeNavigator
        )
    }
}
