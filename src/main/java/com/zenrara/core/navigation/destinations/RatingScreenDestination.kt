/*
 * Registers the rating screen, which takes no arguments and is shown in the bottom-sheet style
 * instead of the PikScreenTransitions the other screens here use. Its content resolves a
 * MainNavigator and a MainViewModel from the destination's dependency container and hands both to
 * RatingScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.presentation.rating.RatingScreen
import com.zenrara.main.MainNavigator
import com.zenrara.main.presentation.MainViewModel
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object RatingScreenDestination : DirectionDestination {

    override val baseRoute: String = "rating_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = DestinationStyleBottomSheet

    /**
     * The object already serves as the Direction, with route equal to baseRoute, so invoke returns
     * itself.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val dependenciesContainer = buildDependencies()
        RatingScreen(
            dependenciesContainer.require<MainNavigator>(),
            dependenciesContainer.require<MainViewModel>()
        )
    }
}
