/*
 * Turns a failure in the store-logo fetch into an error resource with a user-facing message.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

class MerchantStoreLogoErrorHandler(
    private val collector: FlowCollector<ResponseResource<String>>,
) {
    /**
     * The throwable is not rethrown, so the failure reaches downstream only as this value.
     */
    suspend operator fun invoke(e: Throwable) {
        collector.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
