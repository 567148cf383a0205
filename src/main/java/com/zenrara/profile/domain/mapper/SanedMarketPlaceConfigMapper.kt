/*
 * Maps the Saned marketplace config DTO to its domain model. A missing isEnabled flag becomes
 * false and a missing URL becomes an empty string.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.profile.data.remote.dto.sanedMarketPlace.response.GetSanedMarketPlaceConfigResponseDto
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import com.pridarex.kmmcommons.utils.ApiMapper

class SanedMarketPlaceConfigMapper :
    ApiMapper<GetSanedMarketPlaceConfigResponseDto, SanedMarketPlaceConfig> {
    override fun mapToDomain(apiDTO: GetSanedMarketPlaceConfigResponseDto): SanedMarketPlaceConfig {
        return SanedMarketPlaceConfig(apiDTO.isEnabled ?: false, apiDTO.url ?: "")
    }
}
