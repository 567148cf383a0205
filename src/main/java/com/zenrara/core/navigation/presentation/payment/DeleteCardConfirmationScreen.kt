/*
 * Delegates to the payment module's DeleteCardConfirmationScreen, passing navigator, view model
 * and card id unchanged.
 */
package com.zenrara.core.navigation.presentation.payment

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.payment.PaymentNavigator
import com.zenrara.payment.presentation.PaymentViewModel

@Composable
fun DeleteCardConfirmationScreen(
    paymentNavigator: PaymentNavigator,
    model: PaymentViewModel = viewModel(),
    cardId: String
) {
    com.zenrara.payment.presentation.DeleteCardConfirmationScreen(
        navigator = paymentNavigator,
        viewModel = model,
        cardId = cardId
    )
}
