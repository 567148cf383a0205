/*
 * Works like the details destination, except that the order id is an optional query parameter.
 * invoke appends "?orderId=" and the serialized value, and the route declares the same key.
 * argsFrom reads the id back without requiring it. Content passes the id, which may be null,
 * together with the OrderNavigator to OrderPlacedScreen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.confirmOrder.OrderPlacedScreen
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

/**
 * Destination of the order placed screen; the order id is an optional query argument.
 */
object OrderPlacedScreenDestination : TypedDestination<OrderPlacedScreenDestination.NavArgs> {

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.orderId)

    /**
     * The id is nullable here, unlike the details destination. That is why it travels as a query
     * parameter rather than a path segment.
     */
    operator fun invoke(orderId: Long?): Direction =
        Direction(baseRoute + "?orderId=" + DestinationsLongNavType.serializeValue(orderId))

    override val baseRoute: String = "order_placed_screen"

    override val route: String = "$baseRoute?orderId={orderId}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("orderId") {
                type = DestinationsLongNavType
                // Marking the argument nullable lets the id be absent and still yield NavArgs with
                // a null id.
                nullable = true
            }
        )

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependencies = buildDependencies()
        val (orderId) = navArgs
        OrderPlacedScreen(
            dependencies.require<OrderNavigator>(),
            orderId = orderId
        )
    }

    /**
     * An absent id is not an error here. It simply becomes NavArgs(null), in both this overload
     * and the SavedStateHandle one.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs =
        NavArgs(DestinationsLongNavType.safeGet(bundle, "orderId"))

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        NavArgs(DestinationsLongNavType.get(savedStateHandle, "orderId"))

    data class NavArgs(
        val orderId: Long?
    )
}
