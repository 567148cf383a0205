/*
 * Results a payment-method screen hands back, either a chosen method identified by its label or a
 * request to add a card, both parcelable.
 */
package com.zenrara.payment

import android.os.Parcelable

import com.zenrara.payment.presentation.data.UiPaymentMethod

import kotlinx.parcelize.Parcelize

sealed interface PaymentMethodScreenResult : Parcelable {

    @Parcelize
    data class SelectNewPaymentMethod(val label: String) : PaymentMethodScreenResult {
        /**
         * Returns the first method whose paymentLabel equals label and throws
         * NoSuchElementException when none matches.
         */
        fun asUiPaymentMethod(paymentMethods: List<UiPaymentMethod>) = paymentMethods.first {
            it.paymentLabel == label
        }
    }

    @Parcelize
    data object AddNewCard : PaymentMethodScreenResult
}
