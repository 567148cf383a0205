/*
 * Reports a failed shipment count request by emitting an error resource built from
 * userErrorMessage on the same downstream collector.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

class SanedMarketPlaceShipmentsCountErrorHandler(private val collector: FlowCollector<ResponseResource<Int>>) {
    suspend fun handle(throwable: Throwable) {
        collector.emit(ResponseResource.error(throwable.userErrorMessage()))
    }
}
