/*
 * Navigation actions the payment flow calls: going back, returning a PaymentMethodScreenResult,
 * opening card deletion, or login after an authentication failure.
 */
package com.zenrara.payment

import com.zenrara.core.utilities.network.AuthenticationException

interface PaymentNavigator {

    fun navigateBack()

    fun navigateBackToPaymentScreen(result: PaymentMethodScreenResult)

    fun navigateToDeleteCard(uiCardItem: String)

    fun navigateToLogin(authException: AuthenticationException?)
}
