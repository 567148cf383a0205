/*
 * Emits a failed driver-tracking request as an error resource typed to Location, so it fits the
 * same flow as successful location results.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.location.domain.model.Location
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<Location>>.emitTrackDriverError(
    e: Throwable
) {
    emit(ResponseResource.error(e.userErrorMessage()))
}
