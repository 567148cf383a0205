/*
 * Immutable holder of three URL strings, compared and copied by value as a data class.
 */
package com.zenrara.payment.domain.model

data class AddCard(
    val redirectUrl: String,
    val successUrl: String,
    val failUrl: String
)
