/*
 * Registers the digital cards screen as a destination with no arguments, whose route is just its
 * base route. Because it is a DirectionDestination, the object itself is the Direction that invoke
 * returns. Content resolves a branches navigator from the built dependencies and renders the
 * screen with PikScreenTransitions. Three deep-link URI patterns also open the screen from outside
 * the app.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.digitalCards.DigitalCardsScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

/**
 * 电子卡界面目的地
 */
object DigitalCardsScreenDestination : DirectionDestination {

    override val baseRoute = "digital-cards"

    override val route = baseRoute

    /**
     * Returns the object itself, because there are no arguments to encode into the path.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        DigitalCardsScreen(
            branchesNavigator = buildDependencies().require(),
        )
    }

    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Every pattern ends in baseRoute, so renaming baseRoute also changes which external links
     * open this screen.
     */
    override val deepLinks: List<NavDeepLink>
        get() = listOf(
            navDeepLink {
                uriPattern = "pik-customer://$baseRoute"
            },
            navDeepLink {
                uriPattern = "https://app-staging.example/$baseRoute"
            },
            navDeepLink {
                uriPattern = "https://app.example/$baseRoute"
            },
        )
}
