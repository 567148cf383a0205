/*
 * Registers a screen keyed by a Long order id carried as a path segment. Callers build a Direction
 * with invoke(orderId), which fills the {orderId} placeholder in route. The navigation library
 * then rebuilds NavArgs from a Bundle or a SavedStateHandle through argsFrom, which throws when
 * the id is absent. Content reads those NavArgs, takes a navigator from the scope's dependency
 * container and passes both to the tracking screen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.trackOrder.TrackOrderScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object TrackOrderScreenDestination : TypedDestination<TrackOrderScreenDestination.NavArgs> {
    /**
     * The {orderId} placeholder must match the name declared in arguments and read in argsFrom, or
     * the value is not found.
     */
    override val route = "track_order_screen/{orderId}"
    override val baseRoute = "track_order_screen"
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("orderId") {
                type = DestinationsLongNavType
            },
        )
    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Delegates to the Long overload so that both entry points build the same route string.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.orderId)

    /**
     * Example: orderId 42 gives track_order_screen/ followed by the Long nav type's serialized
     * form of 42.
     */
    operator fun invoke(orderId: Long): Direction = Direction(
        route = "track_order_screen/${DestinationsLongNavType.serializeValue(orderId)}",
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val scope = this
        val container = scope.buildDependencies()
        val _orderId = scope.navArgs.orderId
        TrackOrderScreen(orderNavigator = container.require(), orderId = _orderId)
    }

    /**
     * A missing id raises RuntimeException instead of falling back to a default value.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        return NavArgs(
            orderId = DestinationsLongNavType.safeGet(bundle, "orderId") ?: throw RuntimeException(
                "'orderId' argument is mandatory, but was not present!",
            ),
        )
    }

    /**
     * Applies the same mandatory check as the Bundle variant when arguments are restored from
     * saved state.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        return NavArgs(
            orderId = DestinationsLongNavType.get(savedStateHandle, "orderId")
                ?: throw RuntimeException(
                    "'orderId' argument is mandatory, but was not present!",
                ),
        )
    }

    data class NavArgs(
        val orderId: Long,
    )
}
