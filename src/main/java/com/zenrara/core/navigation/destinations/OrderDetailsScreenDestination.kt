/*
 * Maps an order id to a route and back again. invoke serializes the Long into the path segment of
 * the route pattern, and both argsFrom overloads read it back by the same key into NavArgs,
 * throwing when it is missing. Content destructures those NavArgs and passes the id, the nav
 * controller and the OrderNavigator taken from the built dependencies to OrderDetailsScreen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.orderDetails.OrderDetailsScreen
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

/**
 * Destination of the order details screen; the order id is a mandatory path argument.
 */
object OrderDetailsScreenDestination : TypedDestination<OrderDetailsScreenDestination.NavArgs> {

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.orderId)

    /**
     * With a path argument the id is part of the route itself, so an id of 42 gives
     * order_details_screen/42, which matches the pattern below.
     */
    operator fun invoke(orderId: Long): Direction =
        Direction(baseRoute + "/" + DestinationsLongNavType.serializeValue(orderId))

    override val baseRoute: String = "order_details_screen"

    /**
     * The placeholder name must match the navArgument name and the keys read in argsFrom. Renaming
     * only one of them breaks the lookup.
     */
    override val route: String = "$baseRoute/{orderId}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("orderId") {
                // No nullable flag or default is set, so a route without an id cannot match.
                type = DestinationsLongNavType
            }
        )

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependencies = buildDependencies()
        val (orderId) = navArgs
        OrderDetailsScreen(
            navController,
            dependencies.require<OrderNavigator>(),
            orderId = orderId
        )
    }

    /**
     * A missing id fails fast with a RuntimeException instead of producing NavArgs. The
     * SavedStateHandle overload below follows the same rule.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        val orderId = DestinationsLongNavType.safeGet(bundle, "orderId")
            ?: throw RuntimeException("'orderId' argument is mandatory, but was not present!")
        return NavArgs(orderId)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        val orderId = DestinationsLongNavType.get(savedStateHandle, "orderId")
            ?: throw RuntimeException("'orderId' argument is mandatory, but was not present!")
        return NavArgs(orderId)
    }

    data class NavArgs(
        val orderId: Long
    )
}
