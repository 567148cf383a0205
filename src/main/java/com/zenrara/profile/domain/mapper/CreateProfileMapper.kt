/*
 * Maps a create profile response DTO to its domain model by copying emailVerified,
 * preferredUsername and sid as they are, with no fallback for any field.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.profile.data.remote.dto.createProfile.response.CreateProfileResponseDto
import com.zenrara.profile.domain.model.CreateProfileResponse
import com.pridarex.kmmcommons.utils.ApiMapper

class CreateProfileMapper : ApiMapper<CreateProfileResponseDto, CreateProfileResponse> {
    override fun mapToDomain(apiDTO: CreateProfileResponseDto): CreateProfileResponse {
        return CreateProfileResponse(
            emailVerified = apiDTO.emailVerified,
            preferredUsername = apiDTO.preferredUsername,
            sid = apiDTO.sid
        )
    }
}
