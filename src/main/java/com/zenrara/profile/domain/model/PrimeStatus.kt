/*
 * Holds two serializable boolean flags, primeEnabled and isPrime, set independently.
 */
package com.zenrara.profile.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class PrimeStatus(
    val primeEnabled: Boolean,
    val isPrime: Boolean
)
