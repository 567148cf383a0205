/*
 * Registers the argument-free live videos destination at a fixed route with the shared
 * PikScreenTransitions style. Its content takes only a HomeNavigator from the dependency container
 * and passes it to LiveVideosScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.home.LiveVideosScreen
import com.zenrara.home.HomeNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object LiveVideosScreenDestination : DirectionDestination {

    operator fun invoke(): Direction = this

    override val baseRoute = "live_videos_screen"

    /**
     * With no arguments the route pattern equals baseRoute, so the object itself can be navigated
     * to as is.
     */
    override val route = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        LiveVideosScreen(buildDependencies().require<HomeNavigator>())
    }
}
