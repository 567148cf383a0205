/*
 * Emits success for a gift missing-info submission, with Unit as the payload because no data comes
 * back.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<Unit>>.emitSubmitGiftMissingInfoSuccess() {
    emit(ResponseResource.success(Unit))
}
