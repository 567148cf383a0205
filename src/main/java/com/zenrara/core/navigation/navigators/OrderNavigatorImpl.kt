/*
 * Maps order, checkout, payment and gift navigation onto the NavController it is given. Forward
 * moves build a destination route and navigate to it. Some of them first clear the back stack down
 * to home, so back cannot revisit the screens in between. Return moves write a value into the
 * previous entry's SavedStateHandle under a fixed key and then pop, so the screen below can read
 * it. The controller is the only state held.
 */
package com.zenrara.core.navigation.navigators

import androidx.navigation.NavController
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.navigation.NavGraphs
import com.zenrara.core.navigation.destinations.CancelOrderScreenDestination
import com.zenrara.core.navigation.destinations.CvvSheetScreenDestination
import com.zenrara.core.navigation.destinations.DigitalCardsScreenDestination
import com.zenrara.core.navigation.destinations.DigitalProductRedeemableCodeImageDestination
import com.zenrara.core.navigation.destinations.DigitalProductRedemptionInstructionsDestination
import com.zenrara.core.navigation.destinations.GiftReceiverResultScreenDestination
import com.zenrara.core.navigation.destinations.HomeScreenDestination
import com.zenrara.core.navigation.destinations.LoginScreenDestination
import com.zenrara.core.navigation.destinations.OrderDetailsScreenDestination
import com.zenrara.core.navigation.destinations.OrderLocationScreenDestination
import com.zenrara.core.navigation.destinations.OrderPlacedScreenDestination
import com.zenrara.core.navigation.destinations.PaymentMethodScreenDestination
import com.zenrara.core.navigation.destinations.ProductScreenDestination
import com.zenrara.core.navigation.destinations.ShoppingCartScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.navigation.destinations.TrackOrderScreenDestination
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.payment.PaymentMethodScreenResult
import com.zenrara.payment.presentation.data.UiPaymentMethod

class OrderNavigatorImpl(private val navController: NavController) : OrderNavigator {

    override fun navigateBack() {
        navController.navigateUp()
    }

    override fun navigateToLogin(authException: AuthenticationException?) {
        navController.navigate(LoginScreenDestination.route)
        // As in the other navigators, login opens first and the positive action, if any, goes to
        // runOnceAfter with 500.
        runOnceAfter(500) {
            authException?.positiveAction?.invoke()
        }
    }

    override fun navigateToOrderLocation() {
        navController.navigate(OrderLocationScreenDestination.route)
    }

    override fun navigateToOrderPlaced(orderId: Long) {
        navController.navigate(OrderPlacedScreenDestination(orderId).route) {
            // Not inclusive: every entry above home is removed and home stays, so back from the
            // placed screen lands on home.
            popUpTo(HomeScreenDestination.route) {
                inclusive = false
            }
        }
    }

    override fun navigateToOrderDetails(orderId: Long, fromCheckout: Boolean) {
        // From checkout, the stack is cleared down to home as for a placed order, so back skips
        // the screens in between. Otherwise the details screen is pushed on top and back returns
        // to the caller.
        if (fromCheckout) {
            navController.navigate(OrderDetailsScreenDestination(orderId).route) {
                popUpTo(HomeScreenDestination.route) {
                    inclusive = false
                }
            }
        } else {
            navController.navigate(OrderDetailsScreenDestination(orderId).route)
        }
    }

    override fun navigateToDigitalCards() {
        navController.navigate(DigitalCardsScreenDestination.route)
    }

    override fun navigateToStore(branchId: Long) {
        navController.navigate(StoreScreenDestination(branchId).route)
    }

    override fun navigateToProduct(branchId: Long, productId: String, productType: ProductType) {
        navController.navigate(ProductScreenDestination(branchId, productId, productType).route)
    }

    override fun navigateToHome() {
        navController.navigate(HomeScreenDestination.route) {
            // Pops back to the pikCustomer graph's own entry while keeping it, then pushes home on
            // top. This drops every screen opened inside that graph.
            popUpTo(NavGraphs.pikCustomer.route) {
                inclusive = false
            }
        }
    }

    override fun navigateBackToOrderDetails(cvv: String?) {
        // Set before popping, since popBackStack makes the entry below current and
        // previousBackStackEntry would then point one further down. A null cvv is stored as null
        // under "cvv". With no entry below, nothing is stored but the pop still runs.
        val previousBackStackEntry = navController.previousBackStackEntry
        previousBackStackEntry?.savedStateHandle?.set("cvv", cvv)
        navController.popBackStack()
    }

    override fun navigateToCvvScreen(cvvDigits: Int, cardLastDigits: Int) {
        navController.navigate(CvvSheetScreenDestination(cvvDigits, cardLastDigits).route)
    }

    override fun navigateToCancelOrder(orderId: Long) {
        navController.navigate(CancelOrderScreenDestination(orderId).route)
    }

    override fun navigateToTrackOrder(orderId: Long) {
        navController.navigate(TrackOrderScreenDestination(orderId).route)
    }

    override fun navigateToCarts() {
        navController.navigate(ShoppingCartScreenDestination.route)
    }

    override fun navigateBackToOrderDetails(result: PaymentMethodScreenResult) {
        val previousBackStackEntry = navController.previousBackStackEntry
        // Uses the same write-then-pop order as the cvv overload, with the payment result stored
        // under "paymentMethod". The screen below must read that key.
        previousBackStackEntry?.savedStateHandle?.set("paymentMethod", result)
        navController.popBackStack()
    }

    override fun navigateToPaymentSelection(paymentMethods: Array<UiPaymentMethod>) {
        navController.navigate(PaymentMethodScreenDestination(paymentMethods).route)
    }

    override fun navigateToDigitalCardRedemptionInstructions(instructions: String) {
        navController.navigate(DigitalProductRedemptionInstructionsDestination(instructions).route)
    }

    override fun navigateToDigitalCardCodeImage(imageUrl: String) {
        navController.navigate(DigitalProductRedeemableCodeImageDestination(imageUrl).route)
    }

    override fun navigateToGiftReceiverResult(accepted: Boolean, deliveryDate: String?) {
        navController.navigate(GiftReceiverResultScreenDestination(accepted, deliveryDate).route)
    }

    override fun navigateBackToGiftReceiver() {
        val previousBackStackEntry = navController.previousBackStackEntry
        // Always stores true under "giftResult". The accepted flag given to the result screen is
        // not passed back here, only this fixed value.
        previousBackStackEntry?.savedStateHandle?.set("giftResult", true)
        navController.popBackStack()
    }
}
