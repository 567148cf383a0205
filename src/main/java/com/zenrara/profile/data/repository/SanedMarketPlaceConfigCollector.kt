/*
 * Adapts a stream of marketplace config response DTOs into the caller's ResponseResource stream,
 * mapping each DTO to the domain model with the repository's mapper and re-emitting it as success.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.sanedMarketPlace.response.GetSanedMarketPlaceConfigResponseDto
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import kotlinx.coroutines.flow.FlowCollector

class SanedMarketPlaceConfigCollector(
    private val collector: FlowCollector<ResponseResource<SanedMarketPlaceConfig>>,
    private val repository: ProfileRepositoryImpl
) : FlowCollector<GetSanedMarketPlaceConfigResponseDto> {
    /**
     * Mapping runs inside emit with nothing caught, so a mapper exception propagates out of emit
     * instead of becoming an error resource.
     */
    override suspend fun emit(value: GetSanedMarketPlaceConfigResponseDto) {
        collector.emit(
            ResponseResource.success(repository.sanedMarketPlaceConfigMapper.mapToDomain(value))
        )
    }

}
