/*
 * Adds the order location step to the checkout navigation graph by passing the navigator and view
 * model straight to the orders module's screen of the same name.
 */
package com.zenrara.core.navigation.presentation.confirmOrder

import androidx.compose.runtime.Composable

import com.zenrara.core.navigation.navigationGraphs.CheckoutNavGraph
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel

@CheckoutNavGraph
@Composable
fun OrderLocationScreen(
    orderNavigator: OrderNavigator,
    viewModel: CreateOrderViewModel
) {
    com.zenrara.orders.presentation.customer.confirmOrder.OrderLocationScreen(
        orderNavigator,
        viewModel,
    )
}
