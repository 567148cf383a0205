package com.zenrara.core.navigation.presentation.confirmOrder

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orderConfirmation.OrderConfirmationViewModel

/**
 * Carries no CheckoutNavGraph annotation, unlike the other wrappers; orderId defaults to null
 * and the view model to viewModel().
 */
@Composable
fun OrderPlacedScreen(
    orderNavigator: OrderNavigator,
    viewModel: OrderConfirmationViewModel = viewModel(),
    orderId: Long? = null
) {
    com.zenrara.orders.presentation.customer.confirmOrder.OrderPlacedScreen(
        orderNavigator,
        viewModel,
        orderId,
    )
}
