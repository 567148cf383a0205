/*
 * Registers a parameterless destination at the route "prime_popup" that shows PrimePopup. It takes
 * both a HomeNavigator and a HomeViewModel from the dependency container.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.home.PrimePopup
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.HomeViewModel
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object PrimePopupDestination : DirectionDestination {

    /**
     * With no arguments, the object itself is returned as the Direction.
     */
    operator fun invoke(): Direction = this

    override val baseRoute: String = "prime_popup"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        // Each argument calls buildDependencies separately and then requires its own type from
        // that result.
        PrimePopup(
            homeNavigator = buildDependencies().require<HomeNavigator>(),
            model = buildDependencies().require<HomeViewModel>(),
        )
    }
}
