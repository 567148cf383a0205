/*
 * Emits a successful reorder to the collector, with Unit as its empty payload.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<Unit>>.emitReorderSuccess() {
    emit(ResponseResource.success(Unit))
}
