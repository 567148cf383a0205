/*
 * Maps each create-profile response DTO to its domain model and sends it downstream wrapped as a
 * success resource.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.createProfile.response.CreateProfileResponseDto
import com.zenrara.profile.domain.model.CreateProfileResponse
import kotlinx.coroutines.flow.FlowCollector

class CreateProfileSuccessCollector(
    private val collector: FlowCollector<ResponseResource<CreateProfileResponse>>,
    private val repository: ProfileRepositoryImpl,
) : FlowCollector<CreateProfileResponseDto> {
    /**
     * Mapping goes through the repository's createProfileMapper, so if that mapper or the
     * downstream emit throws, the exception reaches the caller.
     */
    override suspend fun emit(value: CreateProfileResponseDto) {
        collector.emit(ResponseResource.success(repository.createProfileMapper.mapToDomain(value)))
    }
}
