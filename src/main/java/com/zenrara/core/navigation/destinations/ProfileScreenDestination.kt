/*
 * Declares the profile destination, whose route carries one optional Boolean query argument,
 * autoLogin. The two invoke overloads build a navigation Direction by serializing that flag. The
 * arguments and deepLinks lists declare the same key, so the flag is parsed whether the screen
 * opens in-app or from a link. Content reads NavArgs, resolves a ProfileNavigator and passes the
 * flag to ProfileScreen. Both argsFrom overloads read the same "autoLogin" key, so the key string
 * must stay identical across the route, the argument, the deep-link patterns and both readers.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.profile.ProfileScreen
import com.zenrara.profile.ProfileNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object ProfileScreenDestination : TypedDestination<ProfileScreenDestination.NavArgs> {

    override val baseRoute: String = "account"

    override val route: String = "$baseRoute?autoLogin={autoLogin}"

    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Delegates to the Boolean? overload, so typed and untyped navigation build the same route
     * string.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.autoLogin)

    operator fun invoke(autoLogin: Boolean?): Direction {
        // Builds the route by appending the value serialized by DestinationsBooleanNavType, the
        // same type the argument declares, so the flag reads back through that type unchanged.
        return Direction(
            "$baseRoute?autoLogin=" + DestinationsBooleanNavType.serializeValue(autoLogin)
        )
    }

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("autoLogin") {
                type = DestinationsBooleanNavType
                // Because the argument is nullable, a link or route without a usable autoLogin
                // value still resolves, and NavArgs then holds null.
                nullable = true
            }
        )

    override val deepLinks: List<NavDeepLink>
        get() = listOf(
            navDeepLink {
                uriPattern = "pik-customer://$baseRoute?autoLogin={autoLogin}"
            },
            navDeepLink {
                uriPattern = "https://staging.app.example/$baseRoute?autoLogin={autoLogin}"
            },
            navDeepLink {
                uriPattern = "https://app.example/$baseRoute?autoLogin={autoLogin}"
            }
        )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        // Destructuring takes the first component of NavArgs, which is autoLogin.
        val (autoLogin) = navArgs
        ProfileScreen(
            dependenciesContainer.require<ProfileNavigator>(),
            flag = autoLogin,
        )
    }

    /**
     * Reads a nullable Bundle through safeGet, while the SavedStateHandle overload below uses get;
     * both yield a NavArgs with the same single field.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        return NavArgs(DestinationsBooleanNavType.safeGet(bundle, "autoLogin"))
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        return NavArgs(DestinationsBooleanNavType.get(savedStateHandle, "autoLogin"))
    }

    data class NavArgs(
        val autoLogin: Boolean?,
    )
}
