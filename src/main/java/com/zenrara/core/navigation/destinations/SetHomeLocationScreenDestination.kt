/*
 * Registers the set-home-location screen, which takes no arguments and uses PikScreenTransitions.
 * Its content builds the dependency container and takes a HomeNavigator from it in one expression,
 * since that is the only dependency SetHomeLocationScreen receives.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.home.SetHomeLocationScreen
import com.zenrara.home.HomeNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object SetHomeLocationScreenDestination : DirectionDestination {

    override val baseRoute: String = "set_home_location_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Returns the object itself as the Direction, because with no arguments the route equals
     * baseRoute.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        SetHomeLocationScreen(
            buildDependencies().require<HomeNavigator>()
        )
    }
}
