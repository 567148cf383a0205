/*
 * Turns a driver-tracking response into a domain Location and emits it to the collector as
 * success.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.domain.model.Location
import com.zenrara.orders.data.remote.dto.customer.response.TrackDriverResponseDto
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<Location>>.emitTrackDriverSuccess(
    repository: OrdersRepositoryImpl,
    dto: TrackDriverResponseDto
) {
    // The mapping goes through the repository's trackDriverMapper, which is why the repository is
    // passed in.
    emit(ResponseResource.success(repository.trackDriverMapper.mapToDomain(dto)))
}
