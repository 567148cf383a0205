/*
 * Emits a failed gift missing-info submission as an error resource, with the message that
 * userErrorMessage derives from the throwable.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<Unit>>.emitSubmitGiftMissingInfoError(
    e: Throwable
) {
    emit(ResponseResource.error(e.userErrorMessage()))
}
