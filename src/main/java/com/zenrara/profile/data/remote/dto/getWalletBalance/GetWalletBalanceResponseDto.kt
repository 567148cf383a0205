/*
 * Decoded wallet balance reply; balance is null when its field is missing.
 */
package com.zenrara.profile.data.remote.dto.getWalletBalance

import kotlinx.serialization.Serializable

@Serializable
data class GetWalletBalanceResponseDto(
    val balance: Double? = null
)
