/*
 * Converts the nullable fields of the response DTO into the non-null domain model, with a missing
 * flag read as false and a missing description as "-", so an empty response means no update.
 */
package com.zenrara.versionchecker.domain.mapper

import com.zenrara.versionchecker.data.remote.dto.versionCheck.response.VersionCheckResponseDto
import com.zenrara.versionchecker.domain.model.VersionCheckResponse
import com.pridarex.kmmcommons.utils.ApiMapper

class VersionCheckMapper :
    ApiMapper<VersionCheckResponseDto, VersionCheckResponse> {
    override fun mapToDomain(apiDTO: VersionCheckResponseDto): VersionCheckResponse {
        return VersionCheckResponse(
            isUpdateFound = apiDTO.isUpdateFound ?: false,
            isForcedUpdate = apiDTO.isForcedUpdate ?: false,
            description = apiDTO.description ?: "-"
        )
    }
}
