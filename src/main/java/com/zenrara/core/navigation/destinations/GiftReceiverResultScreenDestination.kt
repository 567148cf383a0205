/*
 * Declares the bottom-sheet destination for the gift receiver result screen. It carries a required
 * boolean, accepted, in the path and an optional string, deliveryDate, in the query. The operator
 * invoke serializes both into the route. The argsFrom overloads rebuild NavArgs from a Bundle or a
 * SavedStateHandle, and only a missing accepted value throws. Content passes both values and an
 * OrderNavigator taken from the built dependencies to GiftReceiverResultScreen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.presentation.gift.GiftReceiverResultScreen
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object GiftReceiverResultScreenDestination : TypedDestination<GiftReceiverResultScreenDestination.NavArgs> {
    override val baseRoute: String = "gift_receiver_result_screen"
    /**
     * The path form makes accepted required, while the query form lets deliveryDate be left out of
     * a matching route.
     */
    override val route: String = "gift_receiver_result_screen/{accepted}?deliveryDate={deliveryDate}"
    override val style: DestinationStyle = DestinationStyleBottomSheet
    override val arguments: List<NamedNavArgument>
        get() = listOf(navArgument("accepted") { type = DestinationsBooleanNavType }, navArgument("deliveryDate") { type =
            DestinationsStringNavType
            // Nullable with a null default, so navigating without a delivery date still matches
            // and yields null.
            nullable = true
            defaultValue = null }
        )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependencies = buildDependencies()
        val (accepted, deliveryDate) = navArgs
        GiftReceiverResultScreen(navigator = dependencies.require<OrderNavigator>(), accepted = accepted, deliveryDate = deliveryDate)
    }

    /**
     * Delegates to the operator overload so both ways of building a Direction produce the same
     * route.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.accepted, navArgs.deliveryDate)

    /**
     * The deliveryDate query key is always appended, even for null, and serializeValue decides its
     * encoding. For example, invoke(true) gives baseRoute + "/" + serialized true +
     * "?deliveryDate=" + serialized null.
     */
    operator fun invoke(accepted: Boolean, deliveryDate: String? = null): Direction =
        Direction(
            baseRoute + "/" + DestinationsBooleanNavType.serializeValue(accepted) + "?deliveryDate=" +
                DestinationsStringNavType.serializeValue("deliveryDate", deliveryDate)
        )

    override fun argsFrom(bundle: Bundle?): NavArgs {
        // Only accepted is checked; its absence means the route was built without the required
        // segment.
        val accepted: Boolean = DestinationsBooleanNavType.safeGet(bundle, "accepted")
            ?: throw RuntimeException("'accepted' argument is mandatory, but was not present!")
        // A missing delivery date is not an error and becomes null.
        val deliveryDate: String? =
            DestinationsStringNavType.safeGet(bundle, "deliveryDate")

        return NavArgs(
            accepted = accepted,
            deliveryDate = deliveryDate,
        )
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        val accepted: Boolean =
            com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType.get(
                savedStateHandle = savedStateHandle,
                key = "accepted",
            ) ?: throw RuntimeException("'accepted' argument is mandatory, but was not present!")
        // Same optional handling as the Bundle overload, so a restored screen sees null when no
        // date was given.
        val deliveryDate: String? =
            com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType.get(
                savedStateHandle = savedStateHandle,
                key = "deliveryDate",
            )

        return NavArgs(
            accepted = accepted,
            deliveryDate = deliveryDate,
        )
    }

    /**
     * The null default mirrors the argument's declared default.
     */
    data class NavArgs(
        val accepted: Boolean,
        val deliveryDate: String? = null,
    )
}
