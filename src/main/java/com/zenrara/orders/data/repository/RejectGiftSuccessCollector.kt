/*
 * Signals a completed gift rejection downstream as a payload-free success.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

class RejectGiftSuccessCollector(
    private val collector: FlowCollector<ResponseResource<Unit>>
) : FlowCollector<Unit> {

    /**
     * The incoming Unit is ignored, so each call emits success(Unit).
     */
    override suspend fun emit(value: Unit) {
        collector.emit(ResponseResource.success(Unit))

    }
}
