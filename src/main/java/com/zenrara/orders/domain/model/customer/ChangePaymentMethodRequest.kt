package com.zenrara.orders.domain.model.customer

import com.zenrara.payment.domain.model.PaymentMethodType

/**
 * Data class to represent a request to change the payment method for an order.
 * It contains the payment method type and the ID of the saved card (if applicable).
 */
data class ChangePaymentMethodRequest(
    val paymentMethodType: PaymentMethodType? = null, // The type of payment method
    val savedCardId: String? = null  // The ID of the saved card (if the payment method is for a saved card)
)
