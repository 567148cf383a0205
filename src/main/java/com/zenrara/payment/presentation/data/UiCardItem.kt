/*
 * Display model for one saved card; UiCardMapper copies every field unchanged except expiryDate.
 */
package com.zenrara.payment.presentation.data

import com.zenrara.payment.domain.model.CardScheme

data class UiCardItem(
    val id: String,
    val cardHolderName: String,
    val cardNumber: String,
    val expiryDate: String,
    val scheme: CardScheme
)
