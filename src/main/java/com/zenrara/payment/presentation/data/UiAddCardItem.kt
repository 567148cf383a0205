/*
 * The three URLs the UI needs for the add-card flow, copied from the domain AddCard.
 */
package com.zenrara.payment.presentation.data

data class UiAddCardItem(
    val redirectUrl: String,
    val successUrl: String,
    val failUrl: String
)
