/*
 * Holds one payment option as display-ready values, built here from card details and serializable
 * through kotlinx.serialization.
 */
package com.zenrara.payment.presentation.data

import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.serialization.Serializable

/**
 * Every property is fixed at construction except isSelected, which can be flipped in place.
 */
@Serializable
data class UiPaymentMethod(
    val paymentMethodType: PaymentMethodType,
    val paymentLabel: String,
    val cardId: String?,
    val cardNo: String?,
    val expiryDate: String?,
    val cardScheme: CardScheme,
    val cvvRequired: Boolean,
    val cvvDigits: Int,
    val showPaymentSubLabel: Boolean,
    val paymentSubLabel: String,
    val isEnabled: Boolean,
    var isSelected: Boolean,
)
