/*
 * Declares a destination that takes no arguments. Its route is just the base route, and invoke
 * returns the object itself as the Direction. Content builds the dependencies once and takes both
 * an OrderNavigator and a CreateOrderViewModel from them for OrderLocationScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.confirmOrder.OrderLocationScreen
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object OrderLocationScreenDestination : DirectionDestination {

    /**
     * The object is already a Direction, so navigating here needs no argument serialization.
     */
    operator fun invoke(): Direction = this

    override val baseRoute: String = "order_location_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = PikScreenTransitions

    @Composable
    override fun DestinationScope<Unit>.Content() {
        val dependencies = buildDependencies()
        OrderLocationScreen(
            dependencies.require<OrderNavigator>(),
            dependencies.require<CreateOrderViewModel>()
        )
    }
}
