/*
 * Delegates to the payment module's PaymentMethodScreen with no view model.
 */
package com.zenrara.core.navigation.presentation.payment

import androidx.compose.runtime.Composable
import com.zenrara.payment.PaymentNavigator
import com.zenrara.payment.presentation.data.UiPaymentMethod

@Composable
fun PaymentMethodScreen(
    navigator: PaymentNavigator,
    paymentMethods: Array<UiPaymentMethod>
) {
    // Arguments are passed by position, so this relies on the target taking the navigator first,
    // then the methods.
    com.zenrara.payment.presentation.PaymentMethodScreen(
        navigator,
        paymentMethods
    )

}
