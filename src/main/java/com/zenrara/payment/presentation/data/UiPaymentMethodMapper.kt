/*
 * Turns a domain CardDetails into a credit-card UiPaymentMethod. It derives the display strings,
 * the CVV rules and the flags from the card's number, scheme and expiry date.
 */
package com.zenrara.payment.presentation.data

import com.zenrara.payment.domain.model.CardDetails
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import com.pridarex.kmmcommons.utils.UiMapper

class UiPaymentMethodMapper : UiMapper<CardDetails, UiPaymentMethod> {
    override fun mapToUI(domain: CardDetails): UiPaymentMethod {
        // Only MADA cards require a CVV here, and American Express expects 4 digits against 3 for
        // every other scheme. The expiry text is built as month/year with no zero padding and
        // fills both expiryDate and the sub-label. Every mapped entry starts enabled and
        // unselected.
        return UiPaymentMethod(
            paymentMethodType = PaymentMethodType.CREDIT_CARD,
            paymentLabel = domain.cardNumber,
            cardId = domain.id,
            cardNo = domain.cardNumber,
            expiryDate = "${domain.expiryDate.monthNumber.toString()}/${domain.expiryDate.year.toString()}",
            cardScheme = domain.scheme,
            cvvRequired = domain.scheme == CardScheme.MADA,
            cvvDigits = if (domain.scheme == CardScheme.AMERICAN_EXPRESS) 4 else 3,
            showPaymentSubLabel = true,
            paymentSubLabel = "${domain.expiryDate.monthNumber}/${domain.expiryDate.year}",
            isEnabled = true,
            isSelected = false,
        )
    }
}
