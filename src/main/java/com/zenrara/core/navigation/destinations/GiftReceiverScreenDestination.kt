/*
 * Declares a full-screen destination for receiving a gift that can be opened from inside the app
 * or by deep link. Its only argument is an optional token carried as a query parameter. Every
 * deep-link pattern maps that same parameter onto the token argument. The argsFrom overloads read
 * the token back from a Bundle or a SavedStateHandle, giving null when it is absent. Content
 * forwards the token as the gift order id, along with the NavController and an OrderNavigator from
 * the built dependencies.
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
import com.zenrara.core.navigation.presentation.gift.GiftReceiverScreen
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object GiftReceiverScreenDestination : TypedDestination<GiftReceiverScreenDestination.NavArgs> {
    override val baseRoute: String = "gift-recipient"
    /**
     * The token is a query parameter, so the bare "gift-recipient" route still matches.
     */
    override val route: String = "gift-recipient?token={token}"
    override val style: DestinationStyle = PikScreenTransitions
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("token") {
                type = DestinationsStringNavType
                // Nullable with no default declared, so an absent token is read back as null.
                nullable = true
            }
        )

    /**
     * One custom-scheme pattern and two https patterns share baseRoute and the {token}
     * placeholder, so any of them fills the same argument.
     */
    override val deepLinks: List<NavDeepLink>
        get() = listOf(
            navDeepLink { uriPattern = "pik-customer://$baseRoute?token={token}" },
            navDeepLink { uriPattern = "https://links-staging.example/$baseRoute?token={token}" },
            navDeepLink { uriPattern = "https://links.example/$baseRoute?token={token}" },
        )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependencies = buildDependencies()
        val (token) = navArgs
        // The token is handed over unchanged under the name giftOrderId and may be null.
        GiftReceiverScreen(navController = navController, orderNavigator = dependencies.require<OrderNavigator>(), giftOrderId = token)
    }

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.token)

    /**
     * For example, invoke(null) builds "gift-recipient?token=" followed by whatever serializeValue
     * returns for null.
     */
    operator fun invoke(token: String?): Direction =
        Direction(baseRoute + "?token=" + DestinationsStringNavType.serializeValue("token", token))

    override fun argsFrom(bundle: Bundle?): NavArgs {
        // Unlike the other destinations, nothing here throws, because every argument is optional.
        val token: String? =
            DestinationsStringNavType.safeGet(bundle, "token")

        return NavArgs(
            token = token,
        )
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        // Applies the same null-when-absent rule when the state is restored.
        val token: String? =
            DestinationsStringNavType.get(
                savedStateHandle = savedStateHandle,
                key = "token",
            )

        return NavArgs(
            token = token,
        )
    }

    data class NavArgs(
        val token: String?,
    )
}
