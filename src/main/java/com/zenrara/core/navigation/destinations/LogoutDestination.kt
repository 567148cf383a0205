/*
 * Registers the argument-free logout destination at a fixed route with no style override.
 * Composing it passes an AuthenticationNavigator from the dependency container to Logout.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.auth.AuthenticationNavigator
import com.zenrara.core.navigation.presentation.authentication.Logout
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction

object LogoutDestination : DirectionDestination {

    operator fun invoke(): Direction = this

    override val baseRoute = "logout"

    /**
     * Without arguments, the route pattern is just baseRoute.
     */
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        Logout(buildDependencies().require<AuthenticationNavigator>())
    }
}
