/*
 * Registers the store list as a destination with no arguments. Its route equals baseRoute, and
 * invoke returns the object itself as its Direction. It is shown with the PikScreenTransitions
 * style.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.branches.BranchesNavigator
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.storeList.StoreListScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object StoreListScreenDestination : DirectionDestination {

    operator fun invoke(): Direction = this

    override val baseRoute: String = "store_list_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val dependencyContainer = buildDependencies()
        // StoreListScreen receives two things: the scope's navController, and a BranchesNavigator
        // resolved from the dependencies built just above.
        StoreListScreen(
            navController,
            dependencyContainer.require<BranchesNavigator>()
        )
    }
}
