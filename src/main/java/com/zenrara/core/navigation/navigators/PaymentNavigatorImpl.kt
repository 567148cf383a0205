/*
 * Implements PaymentNavigator over one NavController. Each method pushes a route, pops back, or
 * opens login and then schedules the exception's follow-up. A selected payment method goes back to
 * the caller through the previous back-stack entry's SavedStateHandle, so the earlier screen reads
 * it after the pop.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.core.navigation.destinations.DeleteCardConfirmationScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.payment.PaymentMethodScreenResult
import com.zenrara.payment.PaymentNavigator

class PaymentNavigatorImpl(private val navController: NavController) : PaymentNavigator {
    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // The positive action goes to runOnceAfter(500) instead of being invoked inline. A null
        // exception or a null positiveAction makes the block do nothing.
        runOnceAfter(500) {
            authException?.positiveAction?.invoke()
        }
    }

    override fun navigateBackToPaymentScreen(result: PaymentMethodScreenResult) {
        // The write must come before popBackStack, because after the pop previousBackStackEntry no
        // longer points at the payment screen. If there is no previous entry, the write is skipped
        // but the pop still runs.
        navController.previousBackStackEntry?.savedStateHandle?.set(
            "paymentMethod",
            result
        )
        navController.popBackStack()
    }

    override fun navigateToDeleteCard(uiCardItem: String) {
        // The card string goes into the confirmation destination unchanged.
        navController.navigate(DeleteCardConfirmationScreenDestination(uiCardItem).route)
    }
}
