/*
 * Declares an argument-free destination whose route equals its base route. invoke() hands back the
 * object itself, and Content takes a navigator from the scope's dependency container for the
 * wallet screen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.wallet.WalletScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object WalletScreenDestination : DirectionDestination {
    override val route = "wallet_screen"
    override val baseRoute = "wallet_screen"
    override val style: DestinationStyle = PikScreenTransitions

    /**
     * Returning this works because the destination itself serves as the Direction, and its route
     * has no placeholders to fill.
     */
    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val scope = this
        val container = scope.buildDependencies()
        WalletScreen(navigator = container.require())
    }
}
