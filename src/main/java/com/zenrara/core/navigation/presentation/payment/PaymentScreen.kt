/*
 * Delegates to the payment module's PaymentScreen, forwarding the navigator and view model
 * unchanged.
 */
package com.zenrara.core.navigation.presentation.payment

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.payment.PaymentNavigator
import com.zenrara.payment.presentation.PaymentViewModel

@Composable
fun PaymentScreen(
    navigator: PaymentNavigator,
    model: PaymentViewModel = viewModel()
) {
    com.zenrara.payment.presentation.PaymentScreen(
        navigator = navigator,
        viewModel = model
    )
}
