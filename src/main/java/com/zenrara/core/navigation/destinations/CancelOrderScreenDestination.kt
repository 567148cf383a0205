/*
 * Defines the cancel-order destination, keyed by a single Long order id. invoke places the
 * serialized id in the route path. Content passes the parsed id and the OrderNavigator dependency
 * to CancelOrderScreen. The argsFrom overloads recover the id from a Bundle or a SavedStateHandle
 * and throw when it is absent.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.presentation.orderDetails.CancelOrderScreen
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object CancelOrderScreenDestination : TypedDestination<CancelOrderScreenDestination.NavArgs> {

    data class NavArgs(
        val orderId: Long
    )

    override val baseRoute: String = "cancel_order_screen"

    override val route: String = "$baseRoute/{orderId}"

    override val arguments: List<NamedNavArgument> get() = listOf(
        navArgument("orderId") { type = DestinationsLongNavType },
        )

    /**
     * Shown with the library's bottom-sheet style rather than the PikScreenTransitions used by the
     * other destinations here.
     */
    override val style: DestinationStyle = DestinationStyleBottomSheet

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.orderId)

    /**
     * For orderId 42 this yields cancel_order_screen/42, which matches the {orderId} template in
     * route.
     */
    operator fun invoke(
        orderId: Long
    ): Direction = Direction(baseRoute + "/" + DestinationsLongNavType.serializeValue(orderId))

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        val (orderId) = navArgs
        CancelOrderScreen(
            dependenciesContainer.require<OrderNavigator>(),
            orderId = orderId
        )
    }

    /**
     * orderId is a non-null Long argument with no default, so a missing value is treated as an
     * error rather than replaced.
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
}
