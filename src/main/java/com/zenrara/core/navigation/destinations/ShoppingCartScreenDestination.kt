/*
 * Registers the shopping cart as a destination with no arguments. Its route is just baseRoute, and
 * invoke returns the object itself as the Direction. Content resolves a CartNavigator from the
 * dependencies built for this destination and hands it to ShoppingCartScreen, which is shown with
 * the PikScreenTransitions style.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.cart.CartNavigator
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.cart.ShoppingCartScreen
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object ShoppingCartScreenDestination : DirectionDestination {

    operator fun invoke(): Direction = this

    override val baseRoute: String = "shopping_cart_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        ShoppingCartScreen(buildDependencies().require<CartNavigator>())
    }
}
