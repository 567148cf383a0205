/*
 * Registers the terms and conditions screen as a destination with no arguments, shown with the
 * bottom sheet style. Content builds the screen with a StaticContentNavigator taken from the
 * dependency container.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.presentation.staticContent.TermsAndConditionsScreen
import com.zenrara.staticcontent.StaticContentNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object TermsAndConditionsScreenDestination : DirectionDestination {

    override val baseRoute: String = "terms_and_conditions_screen"

    /**
     * With no arguments there are no placeholders, so the route is just the base route.
     */
    override val route: String = baseRoute

    override val style: DestinationStyle = DestinationStyleBottomSheet

    /**
     * The destination object itself serves as the Direction, so invoke returns it instead of
     * building a route string.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        TermsAndConditionsScreen(
            staticContentNavigator = buildDependencies().require<StaticContentNavigator>(),
        )
    }
}
