/*
 * Defines the store screen as a navigation destination with one optional long query argument,
 * branchId, three deep link patterns that fill it, and the composable that shows the screen.
 * Callers get a Direction from invoke, which writes the id into the route string. The host reads
 * it back through one of the argsFrom overloads into NavArgs, and Content passes it to StoreScreen
 * with a BranchesNavigator from the dependency container. The key "branchId" must match in the
 * route, arguments, deep links and both argsFrom.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.zenrara.branches.BranchesNavigator
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.store.StoreScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object StoreScreenDestination : TypedDestination<StoreScreenDestination.NavArgs> {

    override val baseRoute: String = "branch"

    /**
     * branchId sits in the query, so this route also matches when the id is absent, which the
     * nullable argument below allows.
     */
    override val route: String = "$baseRoute?branchId={branchId}"

    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Goes through the operator overload so typed args and a raw id build the same route string.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.branchId)

    /**
     * The id is serialized with the same nav type that arguments declares, so it parses back on
     * arrival; for example, 42 gives "branch?branchId=42".
     */
    operator fun invoke(
        branchId: Long?,
    ): Direction = Direction(
        "$baseRoute?branchId=${DestinationsLongNavType.serializeValue(branchId)}"
    )

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("branchId") {
                type = DestinationsLongNavType
                // Nullable lets the screen open without a branch, which is why NavArgs holds a
                // Long?.
                nullable = true
            },
        )

    // Custom scheme, staging and production links all open the same store route
    override val deepLinks: List<NavDeepLink>
        get() = listOf(
            navDeepLink {
                // Navigation fills {branchId} from the link's query and parses it with the type
                // declared in arguments.
                uriPattern = "pik-customer://$baseRoute?branchId={branchId}"
            },
            navDeepLink {
                uriPattern = "https://shop-staging.example/$baseRoute?branchId={branchId}"
            },
            navDeepLink {
                uriPattern = "https://shop.example/$baseRoute?branchId={branchId}"
            },
        )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependenciesContainer = buildDependencies()
        // This binding is positional and follows NavArgs' property order.
        val (branchId) = navArgs
        StoreScreen(
            navigator = dependenciesContainer.require<BranchesNavigator>(),
            branchId = branchId,
        )
    }

    /**
     * Both argsFrom overloads read the key "branchId" with the declared nav type: this one from a
     * Bundle, the other from a SavedStateHandle.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs = NavArgs(
        branchId = DestinationsLongNavType.safeGet(bundle, "branchId"),
    )

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs = NavArgs(
        branchId = DestinationsLongNavType.get(savedStateHandle, "branchId"),
    )

    /**
     * The property order here drives the destructuring in Content.
     */
    data class NavArgs(
        val branchId: Long?,
    )
}
