/*
 * Declares the login destination, which carries one Boolean argument, showPrompt, encoded as a
 * query parameter. Callers build a Direction through invoke. The navigation library matches it
 * against the route pattern and argument spec. The argsFrom overloads rebuild NavArgs from a
 * Bundle or a SavedStateHandle. Content reads those NavArgs and passes the flag and an
 * AuthenticationNavigator to LoginScreen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.auth.AuthenticationNavigator
import com.zenrara.core.navigation.presentation.authentication.LoginScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction

object LoginScreenDestination : TypedDestination<LoginScreenDestination.NavArgs> {

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.showPrompt)

    /**
     * The false default matches the argument's defaultValue, so invoke() and invoke(false) build
     * the same route.
     */
    operator fun invoke(showPrompt: Boolean = false): Direction {
        return Direction(
            route = "$baseRoute?showPrompt=${DestinationsBooleanNavType.serializeValue(showPrompt)}"
        )
    }

    override val baseRoute = "login_screen"

    /**
     * The {showPrompt} placeholder is filled from the query value that invoke serializes.
     */
    override val route = "$baseRoute?showPrompt={showPrompt}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("showPrompt") {
                type = DestinationsBooleanNavType
                // With this default, the argument has a value even when the query is left out.
                defaultValue = false
            }
        )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        val (showPrompt) = navArgs
        LoginScreen(
            dependenciesContainer.require<AuthenticationNavigator>(),
            flag = showPrompt
        )
    }

    override fun argsFrom(bundle: Bundle?): NavArgs {
        // A missing key throws instead of falling back to the data class default.
        return NavArgs(
            showPrompt = DestinationsBooleanNavType.safeGet(bundle, "showPrompt")
                ?: throw RuntimeException("'showPrompt' argument is not mandatory and not nullable but was not present!"),
        )
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        return NavArgs(
            showPrompt = DestinationsBooleanNavType.get(savedStateHandle, "showPrompt")
                ?: throw RuntimeException("'showPrompt' argument is not mandatory and not nullable but was not present!"),
        )
    }

    data class NavArgs(
        val showPrompt: Boolean = false
    )
}
