/*
 * Maps each prime-status DTO to the domain model, saves it to local storage as JSON, and then
 * emits it downstream as a success.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.isPrime.IsPrimeResponseDto
import com.zenrara.profile.domain.model.PrimeStatus
import com.pridarex.kmmcommons.utils.json
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes the repository first and the collector second, which is the reverse of the sibling
 * collectors.
 */
class PrimeStatusSuccessCollector(
    private val repository: ProfileRepositoryImpl,
    private val collector: FlowCollector<ResponseResource<PrimeStatus>>,
) : FlowCollector<IsPrimeResponseDto> {
    override suspend fun emit(value: IsPrimeResponseDto) {
        val status = repository.primeStatusMapper.mapToDomain(value)
        // The write happens before the emit, so the stored "prime_status" value is already current
        // when downstream sees the status. If the write throws, nothing is emitted.
        repository.localStorage.putString(
            "prime_status",
            json.encodeToString(PrimeStatus.serializer(), status),
        )
        collector.emit(ResponseResource.success(status))
    }
}
