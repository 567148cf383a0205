/*
 * Defines a destination with no arguments for profile editing. Its route is just the base route,
 * and the object itself acts as the Direction. Content passes the scope's navController and a
 * ProfileNavigator from the dependency container to EditProfileScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.profile.EditProfileScreen
import com.zenrara.profile.ProfileNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object EditProfileScreenDestination : DirectionDestination {

    override val baseRoute: String = "edit_profile_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    /**
     * There are no arguments to serialize, so the object itself is the full Direction.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val dependenciesContainer = buildDependencies()
        EditProfileScreen(
            navController,
            dependenciesContainer.require<ProfileNavigator>()
        )
    }
}
