/*
 * Collects the raw gift-missing-info response DTO and maps it to the domain model with the
 * repository's mapper. It then forwards the result downstream wrapped as a success resource.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.customer.response.GetGiftMissingInfoResponseDto
import com.zenrara.orders.domain.model.customer.GiftMissingInfo
import kotlinx.coroutines.flow.FlowCollector

class GiftMissingInfoSuccessCollector(
    private val collector: FlowCollector<ResponseResource<GiftMissingInfo>>,
    private val repository: OrdersRepositoryImpl
) : FlowCollector<GetGiftMissingInfoResponseDto> {

    /**
     * Each incoming DTO produces exactly one success emission, and the mapper is read from the
     * repository at the time of each call.
     */
    override suspend fun emit(value: GetGiftMissingInfoResponseDto) {

        collector.emit(
            ResponseResource.success(
                repository.giftMissingInfoMapper.mapToDomain(value)
            )
        )

    }
}
