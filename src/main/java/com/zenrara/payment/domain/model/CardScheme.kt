/*
 * Serializable set of four card schemes, encoded by constant name by default.
 */
package com.zenrara.payment.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class CardScheme {
    VISA,
    MASTERCARD,
    AMERICAN_EXPRESS,
    MADA,
}
