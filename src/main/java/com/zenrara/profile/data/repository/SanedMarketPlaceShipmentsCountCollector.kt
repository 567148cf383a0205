/*
 * Passes each shipment count straight through to the downstream collector wrapped as a success
 * resource, with no mapping or filtering.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

class SanedMarketPlaceShipmentsCountCollector(
    private val collector: FlowCollector<ResponseResource<Int>>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        collector.emit(ResponseResource.success(value))
    }

}
