/*
 * Defines the coupons screen's destination, which takes no arguments, so its route is just the
 * base route. Content takes a ProfileNavigator from the dependency container and passes it to
 * MyCouponsScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.coupons.MyCouponsScreen
import com.zenrara.profile.ProfileNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object MyCouponsScreenDestination : DirectionDestination {

    override val baseRoute: String = "my_coupons_screen"
    override val route: String = baseRoute
    override val style: DestinationStyle = PikScreenTransitions

    /**
     * The route has no placeholders, so the object itself can be returned as the Direction.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val container = buildDependencies()
        // require fails if no ProfileNavigator was put in the container.
        val navigator = container.require<ProfileNavigator>()

        MyCouponsScreen(profileNavigator = navigator)
    }
}
