package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles cancel order success scenarios by collecting and emitting success response.
 */
internal class CancelOrderSuccessCollector(
    private val collector: FlowCollector<ResponseResource<Unit>>
): FlowCollector<Unit>{
    /**
     * Each upstream Unit becomes one success item. Nothing from the response body is passed on.
     */
    override suspend fun emit(value: Unit) {
        collector.emit(ResponseResource.success(data = Unit))
    }

}
