/*
 * Declares the "pik-customer" graph, which takes destinations that name no graph and is the start
 * of the root graph.
 */
package com.zenrara.core.navigation.navigationGraphs

import com.ramcosta.composedestinations.annotation.NavGraph
import com.ramcosta.composedestinations.annotation.RootNavGraph

@NavGraph(
    route = "pik-customer",
    default = true,
)
@RootNavGraph(start = true)
annotation class PikNavGraph(
    val start: Boolean = false,
)
