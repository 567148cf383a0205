/*
 * Implements NavGraphSpec for the app's graphs and adds a lookup map from route to destination.
 */
package com.zenrara.core.navigation

import com.zenrara.core.navigation.destinations.TypedDestination
import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.spec.Route

data class NavGraph(
    override val route: String,
    override val startRoute: Route,
    val destinations: List<TypedDestination<*>>,
    override val nestedNavGraphs: List<NavGraph> = emptyList()
) : NavGraphSpec {
    /**
     * Built only from destinations, keyed by route; if two destinations share a route, associateBy
     * keeps the later one.
     */
    override val destinationsByRoute: Map<String, TypedDestination<*>> =
        destinations.associateBy { it.route }
}
