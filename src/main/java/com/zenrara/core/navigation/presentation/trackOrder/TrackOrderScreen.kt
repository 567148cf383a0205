/*
 * Renders order tracking by handing the navigator, the view model (by default the one viewModel()
 * supplies) and the order id unchanged to the orders module's screen.
 */
package com.zenrara.core.navigation.presentation.trackOrder

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.trackOrder.TrackOrderViewModel

/**
 * Composable function responsible for rendering the track order screen.
 */
@Composable
fun TrackOrderScreen(
    orderNavigator: OrderNavigator,
    model: TrackOrderViewModel = viewModel(),
    orderId: Long
) {
    // The full package path is needed because this wrapper has the same name, so an unqualified
    // call would resolve to this function itself.
    com.zenrara.orders.presentation.customer.trackOrder.TrackOrderScreen(
        orderNavigator,
        model,
        orderId
    )
}
