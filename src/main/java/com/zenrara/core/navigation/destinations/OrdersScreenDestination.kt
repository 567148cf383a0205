/*
 * Declares a destination for the orders screen that takes no arguments. Its route equals the base
 * route, and invoke returns the object itself. Content builds the dependencies and hands their
 * OrderNavigator to OrdersScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.orders.OrdersScreen
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object OrdersScreenDestination : DirectionDestination {

    operator fun invoke(): Direction = this

    override val baseRoute: String = "orders_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        OrdersScreen(
            buildDependencies().require<OrderNavigator>()
        )
    }
}
