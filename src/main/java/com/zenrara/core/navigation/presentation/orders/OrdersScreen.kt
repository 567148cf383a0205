/*
 * Delegates to the orders module's OrdersScreen, forwarding the given navigator and view model
 * unchanged.
 */
package com.zenrara.core.navigation.presentation.orders

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orders.OrdersCustomerViewModel

@Composable
fun OrdersScreen(
    orderNavigator: OrderNavigator,
    model: OrdersCustomerViewModel = viewModel(),
) {
    com.zenrara.orders.presentation.customer.orders.OrdersScreen(
        navigator = orderNavigator,
        viewModel = model
    )
}
