/*
 * Registers the prime screen as a navigation destination with no arguments, reachable by its route
 * or by three deep-link URI patterns built from that route. Content gets a ProfileNavigator from
 * the destination's dependencies and hands it to PrimeScreen. invoke returns the object itself as
 * the Direction.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.profile.PrimeScreen
import com.zenrara.profile.ProfileNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object PrimeScreenDestination : DirectionDestination {
    override val baseRoute: String = "prime"
    override val route: String = baseRoute
    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Each read of this getter builds a new list. Every pattern ends in baseRoute, so renaming the
     * route also changes the links that open this screen.
     */
    override val deepLinks: List<NavDeepLink>
        get() = listOf(
            navDeepLink {
                uriPattern = "pik-customer://$baseRoute"
            },
            navDeepLink {
                uriPattern = "https://staging-links.example/$baseRoute"
            },
            navDeepLink {
                uriPattern = "https://links.example/$baseRoute"
            },
        )

    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        // require fails when no ProfileNavigator was supplied to this destination, so whoever
        // shows it must provide one.
        val navigator: ProfileNavigator = buildDependencies().require()
        PrimeScreen(navigator)
    }
}
