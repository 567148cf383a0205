/*
 * Turns a failure in the prime-status check into an error resource with a user-facing message.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.profile.domain.model.PrimeStatus
import kotlinx.coroutines.flow.FlowCollector

class PrimeStatusErrorHandler(
    private val collector: FlowCollector<ResponseResource<PrimeStatus>>,
) {
    /**
     * The throwable is not rethrown, and no cached prime status is written on this path.
     */
    suspend operator fun invoke(e: Throwable) {
        collector.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
