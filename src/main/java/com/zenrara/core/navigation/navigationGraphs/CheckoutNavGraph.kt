/*
 * Declares a destination graph annotation that is nested inside the PikNavGraph graph.
 */
package com.zenrara.core.navigation.navigationGraphs

import com.ramcosta.composedestinations.annotation.NavGraph

@NavGraph
@PikNavGraph
annotation class CheckoutNavGraph(
    val start: Boolean = false,
)
