/*
 * Describes one card by id, holder name, number, expiry date, scheme and provider.
 */
package com.zenrara.payment.domain.model

import kotlinx.datetime.LocalDate

data class CardDetails(
    val id: String,
    val cardHolderName: String,
    val cardNumber: String,
    val expiryDate: LocalDate,
    val scheme: CardScheme,
    val provider: String,
)
