/*
 * Defines the argument-free about-us destination. Its route is just the base route, and its
 * content takes the StaticContentNavigator from the destination's dependencies and hands it to
 * AboutUsScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.staticContent.AboutUsScreen
import com.zenrara.staticcontent.StaticContentNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object AboutUsScreenDestination : DirectionDestination {

    override val baseRoute: String = "about_us_screen"

    override val route: String = baseRoute

    override val style = PikScreenTransitions as DestinationStyle

    /**
     * Returns the object itself, because a destination with no arguments serves as its own
     * Direction.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        AboutUsScreen(buildDependencies().require<StaticContentNavigator>())
    }
}
