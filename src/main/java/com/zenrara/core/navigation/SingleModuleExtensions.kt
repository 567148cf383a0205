package com.zenrara.core.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

import com.zenrara.core.navigation.destinations.TypedDestination
import com.ramcosta.composedestinations.spec.Route
import com.ramcosta.composedestinations.utils.currentDestinationFlow
import com.ramcosta.composedestinations.utils.destination
import com.ramcosta.composedestinations.utils.startDestination

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Start destination of the provided graph.
 */
public val Route.startAppDestination: TypedDestination<*>
    get() = startDestination as TypedDestination<*>

/**
 * Returns the destination from a navigation back stack entry.
 */
public fun NavBackStackEntry.appDestination(): TypedDestination<*> =
    destination() as TypedDestination<*>

/**
 * Returns the destination flow from the current navigation controller.
 */
public val NavController.appCurrentDestinationFlow: Flow<TypedDestination<*>>
    get() = currentDestinationFlow.map { it as TypedDestination<*> }

/**
 * Returns the current destination state from the current navigation controller.
 */
@Composable
public fun NavController.appCurrentDestinationAsState(): State<TypedDestination<*>?> =
    appCurrentDestinationFlow.collectAsState(initial = null)

/**
 * Start destination of the provided graph.
 */
@Deprecated(
    message = "Api will be removed! Use `startAppDestination` instead.",
    replaceWith = ReplaceWith(
        expression = "startAppDestination",
        imports = []
    ),
)
/**
 * The getter's call resolves to the library extension, because explicit imports take priority over
 * same-package declarations; otherwise the getter would call itself. The cast throws if the start
 * destination is not a TypedDestination.
 */
public val Route.startDestination: TypedDestination<*>
    get() = startDestination as TypedDestination<*>

/**
 * Returns the destination from a navigation back stack entry.
 */
@Deprecated(
    message = "Api will be removed! Use `appDestination()` instead.",
    replaceWith = ReplaceWith(
        expression = "appDestination()",
        imports = []
    ),
)
/**
 * Same result as appDestination(), including the cast failure for a destination that is not a
 * TypedDestination.
 */
public val NavBackStackEntry.navDestination: TypedDestination<*>
    get() = appDestination()

/**
 * Returns the destination from a navigation back stack entry.
 */
@Deprecated(
    message = "Api will be removed! Use `appDestination()` instead.",
    replaceWith = ReplaceWith(
        expression = "appDestination",
        imports = []
    ),
)
/**
 * The destination is resolved against the given graph, which is root by default, rather than
 * through the no-argument lookup.
 */
public fun NavBackStackEntry.navDestination(navGraph: NavGraph = NavGraphs.root): TypedDestination<*> =
    destination(navGraph) as TypedDestination<*>

/**
 * Returns the destination from a navigation back stack entry.
 */
@Deprecated(
    message = "Api will be removed! Use `appDestination()` instead.",
    replaceWith = ReplaceWith(
        expression = "appDestination",
        imports = []
    ),
)
/**
 * A call written as appDestination() picks the overload without parameters, because Kotlin prefers
 * a candidate that needs no default arguments. Only an explicit navGraph argument reaches this
 * one.
 */
public fun NavBackStackEntry.appDestination(navGraph: NavGraph = NavGraphs.root): TypedDestination<*> =
    destination(navGraph) as TypedDestination<*>
