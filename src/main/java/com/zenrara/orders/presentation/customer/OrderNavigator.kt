/*
 * Declares the navigation actions that customer order screens call: moving to products, stores,
 * carts, orders, digital cards, login and payment screens, and returning to earlier screens with
 * results. Implementations decide how each destination is reached.
 */
package com.zenrara.orders.presentation.customer

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.payment.PaymentMethodScreenResult
import com.zenrara.payment.presentation.data.UiPaymentMethod

interface OrderNavigator {
    fun navigateToProduct(branchId: Long, productId: String, productType: ProductType)
    fun navigateToStore(branchId: Long)
    fun navigateToCarts()
    fun navigateToHome()
    fun navigateToDigitalCards()
    fun navigateBackToGiftReceiver()
    fun navigateBack()
    fun navigateToOrderDetails(orderId: Long, fromCheckout: Boolean)
    fun navigateToOrderLocation()
    fun navigateToTrackOrder(orderId: Long)
    /**
     * The exception is nullable, so login can be opened with or without an authentication failure
     * to pass along.
     */
    fun navigateToLogin(authException: AuthenticationException?)
    fun navigateToDigitalCardRedemptionInstructions(instructions: String)
    fun navigateToDigitalCardCodeImage(imageUrl: String)
    /**
     * This overload returns with an optional CVV; the next one returns with a payment-method
     * screen result instead.
     */
    fun navigateBackToOrderDetails(cvv: String?)
    fun navigateBackToOrderDetails(result: PaymentMethodScreenResult)
    fun navigateToGiftReceiverResult(accepted: Boolean, deliveryDate: String?)
    fun navigateToOrderPlaced(orderId: Long)
    fun navigateToCancelOrder(orderId: Long)
    /**
     * Both values are passed as plain integers: a CVV digit count and the card's last digits.
     */
    fun navigateToCvvScreen(cvvDigits: Int, cardLastDigits: Int)
    /**
     * The methods are passed as an array instead of a list.
     */
    fun navigateToPaymentSelection(paymentMethods: Array<UiPaymentMethod>)
}
