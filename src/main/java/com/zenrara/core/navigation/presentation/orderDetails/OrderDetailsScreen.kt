/*
 * Routes navigation results back into the order details screen. The inner screen registers two
 * callbacks through setter lambdas, and they are kept in remembered state. HandleNavigationResult
 * listeners for the "cvv" and "paymentMethod" keys call whichever callback is current when a
 * result arrives. Until the inner screen registers one, results go to a no-op.
 */
package com.zenrara.core.navigation.presentation.orderDetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.zenrara.core.navigation.common.components.navigationResult.HandleNavigationResult
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orderDetails.OrderCustomerDetailsViewModel
import com.zenrara.payment.PaymentMethodScreenResult
import com.zenrara.payment.presentation.PaymentViewModel

@Composable
fun OrderDetailsScreen(
    navController: NavController,
    orderNavigator: OrderNavigator,
    model: OrderCustomerDetailsViewModel = viewModel(),
    paymentModel: PaymentViewModel = viewModel(),
    orderId: Long,
) {
    // Callbacks registered by the details screen, invoked when a navigation result arrives
    var selectCvvCallBack by remember { mutableStateOf<(String)->Unit>({}) }
    var changePaymentMethodCallBack by remember { mutableStateOf<(PaymentMethodScreenResult) -> Unit>({}) }

    // The listener lambda reads the state on each call instead of capturing the callback, so a
    // callback set after composition still receives results.
    HandleNavigationResult(
        navController,
        "cvv",
        { value: String -> selectCvvCallBack(value) }
    )

    HandleNavigationResult(
        navController,
        "paymentMethod",
        { result: PaymentMethodScreenResult -> changePaymentMethodCallBack(result) }
    )

    com.zenrara.orders.presentation.customer.orderDetails.OrderDetailsScreen(
        orderNavigator,
        model,
        paymentModel,
        orderId,
        {
            // Each registration overwrites the previous one, so only the latest callback receives
            // results.
            selectCvvCallBack = it
        },
        {
            changePaymentMethodCallBack = it
        }
    )
}
