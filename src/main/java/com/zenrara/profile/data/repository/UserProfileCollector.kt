/*
 * Maps each profile response DTO to ProfileDetails with the repository's getProfileMapper and
 * re-emits it downstream as a success resource, one output per input.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.getProfile.GetProfileResponseDto
import com.zenrara.profile.domain.model.ProfileDetails
import kotlinx.coroutines.flow.FlowCollector

class UserProfileCollector(
    private val collector: FlowCollector<ResponseResource<ProfileDetails>>,
    private val repository: ProfileRepositoryImpl
) : FlowCollector<GetProfileResponseDto> {
    override suspend fun emit(value: GetProfileResponseDto) {
        collector.emit(
            ResponseResource.success(repository.getProfileMapper.mapToDomain(value))
        )
    }
}
