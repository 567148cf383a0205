/*
 * Turns a failure of the marketplace config request into an error resource on the same downstream
 * collector, using the value userErrorMessage derives from the throwable.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.profile.domain.model.SanedMarketPlaceConfig
import kotlinx.coroutines.flow.FlowCollector

class SanedMarketPlaceConfigErrorHandler(
    private val collector: FlowCollector<ResponseResource<SanedMarketPlaceConfig>>
) {
    suspend fun handle(throwable: Throwable) {
        collector.emit(ResponseResource.error(throwable.userErrorMessage()))
    }

}
