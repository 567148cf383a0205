/*
 * Decoded reply with two flags; each is null when its field is missing.
 */
package com.zenrara.profile.data.remote.dto.isPrime

import kotlinx.serialization.Serializable

@Serializable
data class IsPrimeResponseDto(
    val primeEnabled: Boolean? = null,
    val activeSubscription: Boolean? = null
)
