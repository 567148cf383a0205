/*
 * Reduces the wallet-balance response to a bare Double, so callers get only the balance number.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.profile.data.remote.dto.getWalletBalance.GetWalletBalanceResponseDto
import com.pridarex.kmmcommons.utils.ApiMapper

class WalletBalanceMapper : ApiMapper<GetWalletBalanceResponseDto, Double> {
    /**
     * A missing balance becomes 0.0.
     */
    override fun mapToDomain(apiDTO: GetWalletBalanceResponseDto): Double {
        return apiDTO.balance ?: 0.0
    }
}
