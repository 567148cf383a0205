/*
 * Opens the cancel-order flow by forwarding the navigator, view model and order id unchanged to
 * the orders module's CancelOrderScreen.
 */
package com.zenrara.core.navigation.presentation.orderDetails

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orderDetails.OrderCustomerDetailsViewModel

@Composable
fun CancelOrderScreen(
    orderNavigator: OrderNavigator,
    model: OrderCustomerDetailsViewModel = viewModel(),
    orderId: Long,
) {
    // When no model is passed, viewModel() returns the instance scoped to the nearest
    // ViewModelStoreOwner.
    com.zenrara.orders.presentation.customer.orderDetails.CancelOrderScreen(
        orderNavigator,
        model,
        orderId
    )
}
