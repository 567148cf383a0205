/*
 * Maps the prime status DTO. The domain isPrime flag comes from activeSubscription, and both flags
 * default to false when missing.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.profile.data.remote.dto.isPrime.IsPrimeResponseDto
import com.zenrara.profile.domain.model.PrimeStatus
import com.pridarex.kmmcommons.utils.ApiMapper

class PrimeStatusMapper : ApiMapper<IsPrimeResponseDto, PrimeStatus> {
    override fun mapToDomain(apiDTO: IsPrimeResponseDto): PrimeStatus {
        return PrimeStatus(
            primeEnabled = apiDTO.primeEnabled ?: false,
            isPrime = apiDTO.activeSubscription ?: false
        )
    }
}
