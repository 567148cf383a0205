package com.zenrara.payment.data.remote.dto.getCards

import kotlinx.serialization.Serializable

/**
 * One saved card as GET /mobile/payments/cards lists it; every field may be missing.
 */
@Serializable
data class CardDetailsResponseDto(
    val id: String? = null,
    val last4: String? = null,
    val expiryYear: Int? = null,
    val expiryMonth: Int? = null,
    val scheme: String? = null,
    val provider: String? = null,
)
