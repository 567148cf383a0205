/*
 * Declares a destination graph annotation that sits as a nested graph within PikNavGraph.
 */
package com.zenrara.core.navigation.navigationGraphs

import com.ramcosta.composedestinations.annotation.NavGraph

@NavGraph
@PikNavGraph
annotation class DeepLinkingNavGraph(
    val start: Boolean = false,
)
