/*
 * Emits an error result carrying the throwable's user-facing message to a flow of cart-count
 * results.
 */
package com.zenrara.branches.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<Int>>.emitTotalNumberOfCartsError(e: Throwable) {
    emit(ResponseResource.error(e.userErrorMessage()))
}
