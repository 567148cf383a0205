/*
 * Maps each merchant-profile response DTO to its domain model and sends it downstream wrapped as a
 * success resource.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.getProfile.MerchantProfileResponseDto
import com.zenrara.profile.domain.model.MerchantProfileResponse
import kotlinx.coroutines.flow.FlowCollector

class MerchantProfileSuccessCollector(
    private val collector: FlowCollector<ResponseResource<MerchantProfileResponse>>,
    private val repository: ProfileRepositoryImpl,
) : FlowCollector<MerchantProfileResponseDto> {
    /**
     * Mapping goes through the repository's merchantProfileMapper, so if that mapper or the
     * downstream emit throws, the exception reaches the caller.
     */
    override suspend fun emit(value: MerchantProfileResponseDto) {
        collector.emit(ResponseResource.success(repository.merchantProfileMapper.mapToDomain(value)))
    }
}
