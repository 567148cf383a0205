/*
 * Registers the change-language screen as a destination with no arguments, shown in a bottom sheet
 * instead of with PikScreenTransitions. Content builds the scope's dependencies and passes the
 * ProfileNavigator found there to ChangeLanguageScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.presentation.profile.ChangeLanguageScreen
import com.zenrara.profile.ProfileNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object ChangeLanguageScreenDestination : DirectionDestination {

    override val baseRoute: String = "change_language_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle=DestinationStyleBottomSheet

    /**
     * Returns the object itself as the Direction, because the route has no arguments to fill in.
     */
    operator fun invoke():Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val scope = this
        val dependenciesContainerBuilder = scope.buildDependencies()
       // ProfileNavigator is looked up by its class.
       val dependencyContainer1 =
        dependenciesContainerBuilder

            ChangeLanguageScreen(
            profileNavigator =
            dependencyContainer1.require<ProfileNavigator>()
          )
    }
}
