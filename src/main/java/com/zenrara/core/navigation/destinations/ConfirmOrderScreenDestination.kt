/*
 * Describes the confirm-order destination as a route template with two optional query arguments, a
 * builder that fills that template into a Direction, and readers that rebuild NavArgs from a
 * Bundle or SavedStateHandle. invoke(NavArgs) delegates to the two-argument invoke, so both ways
 * of navigating produce the same route. Content passes two required dependencies and both argument
 * values to ConfirmOrderScreen. The key names in route, arguments and both argsFrom methods must
 * match, or a value is read back as null.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.confirmOrder.ConfirmOrderScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

// <editor-fold desc="ConfirmOrderScreenDestination Specs">
object ConfirmOrderScreenDestination : TypedDestination<ConfirmOrderScreenDestination.NavArgs> {
    override val baseRoute: String = "confirm_order_screen"
    override val route: String = "$baseRoute?cartId={cartId}&orderNote={orderNote}"
    override val style: DestinationStyle = PikScreenTransitions
    override operator fun invoke(navArgs: NavArgs): Direction =
        invoke(navArgs.cartId, navArgs.orderNote)
    /**
     * Each value is serialized with the same nav type that arguments declares for its key. Both
     * may be null, matching nullable = true below, so a caller can navigate with neither value
     * set.
     */
    operator fun invoke(cartId: Long?, orderNote: String?): Direction =
        "$baseRoute?cartId=${
            DestinationsLongNavType.serializeValue(cartId)
        }&orderNote=${
            DestinationsStringNavType.serializeValue("orderNote", orderNote)
        }".let { route ->
            Direction(route)
        }
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("cartId") {
                type = DestinationsLongNavType
                nullable = true
            },
            navArgument("orderNote") {
                type = DestinationsStringNavType
                nullable = true
            }
        )
    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        // Destructuring is positional, so the property order in NavArgs decides which value
        // becomes cartId and which becomes orderNote.
        val (cartId, orderNote) = navArgs
        // Each require() call takes its type from the ConfirmOrderScreen parameter at that
        // position.
        ConfirmOrderScreen(
            navController,
            dependenciesContainer.require(),
            dependenciesContainer.require(),
            cartId,
            orderNote
        )
    }
    /**
     * A missing key gives null here and is kept as null, because nothing rejects it.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs =
        NavArgs(
            cartId = DestinationsLongNavType.safeGet(bundle, key = "cartId"),
            orderNote = DestinationsStringNavType.safeGet(bundle, key = "orderNote")
        )
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        NavArgs(
            cartId = DestinationsLongNavType.get(savedStateHandle, key = "cartId"),
            orderNote = DestinationsStringNavType.get(savedStateHandle, key = "orderNote")
        )

    data class NavArgs(
        val cartId: Long?,
        val orderNote: String?
    )
}
// </editor-fold>
