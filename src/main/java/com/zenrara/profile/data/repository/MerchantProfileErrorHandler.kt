/*
 * Turns a failure in the merchant-profile fetch into an error resource with a user-facing message.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.profile.domain.model.MerchantProfileResponse
import kotlinx.coroutines.flow.FlowCollector

class MerchantProfileErrorHandler(
    private val collector: FlowCollector<ResponseResource<MerchantProfileResponse>>,
) {
    /**
     * The throwable is not rethrown, so downstream code sees the failure only as this error value.
     */
    suspend operator fun invoke(e: Throwable) {
        collector.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
