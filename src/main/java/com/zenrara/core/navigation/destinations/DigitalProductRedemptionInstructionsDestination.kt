/*
 * Defines a bottom-sheet destination that carries one required text value, the redemption
 * instructions, as a path segment of its route. Calling invoke serializes the text into a
 * Direction. On arrival, argsFrom reads it back from a Bundle or SavedStateHandle and throws if it
 * is missing. Content then hands the text and an OrderNavigator from the dependency container to
 * DigitalProductRedemptionInstructions. The key "instructions" must be spelled the same in the
 * route, the argument list and both argsFrom methods.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.presentation.orderDetails.DigitalProductRedemptionInstructions
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object DigitalProductRedemptionInstructionsDestination :
    TypedDestination<DigitalProductRedemptionInstructionsDestination.NavArgs> {

    override val baseRoute: String = "digital_product_redemption_instructions"

    /**
     * The placeholder has to match the navArgument name; otherwise the value cannot be found when
     * the route is matched.
     */
    override val route: String = "$baseRoute/{instructions}"

    override val style: DestinationStyle = DestinationStyleBottomSheet

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.instructions)

    /**
     * For example, invoke("Use code") gives the base route, then "/", then the serialized form of
     * "Use code". The value is serialized rather than appended raw so that the same nav type can
     * parse it back.
     */
    operator fun invoke(instructions: String): Direction {
        return Direction(
            baseRoute + "/" + DestinationsStringNavType.serializeValue("instructions", instructions)
        )
    }

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("instructions") {
                // The argument is not marked nullable, so it is required.
                type = DestinationsStringNavType
            }
        )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        val (instructions) = navArgs
        DigitalProductRedemptionInstructions(
            dependenciesContainer.require<OrderNavigator>(),
            instructions
        )
    }

    /**
     * Any missing value ends in a RuntimeException, never in a screen with empty instructions.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        val instructions = DestinationsStringNavType.safeGet(bundle, "instructions")
            ?: throw RuntimeException("'instructions' argument is mandatory, but was not present!")
        return NavArgs(instructions)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        val instructions = DestinationsStringNavType.get(savedStateHandle, "instructions")
            ?: throw RuntimeException("'instructions' argument is mandatory, but was not present!")
        return NavArgs(instructions)
    }

    data class NavArgs(
        val instructions: String
    )
}
