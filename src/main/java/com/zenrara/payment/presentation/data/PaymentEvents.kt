/*
 * Closed set of payment-screen events. The add-card steps are data objects with no payload, and
 * only DeleteCard carries data, the card id.
 */
package com.zenrara.payment.presentation.data

sealed class PaymentEvents {
    data object GetCardsList : PaymentEvents()
    data object OnAddCardClicked : PaymentEvents()
    data object OnAddCardClickHandled : PaymentEvents()
    data object OnAddCardFinished : PaymentEvents()
    data object OnAddCardCancelled : PaymentEvents()

    data class DeleteCard(
        val cardId: String
    ) : PaymentEvents()
}
