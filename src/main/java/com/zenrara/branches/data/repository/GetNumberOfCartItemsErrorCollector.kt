/*
 * Converts a throwable into an error result carrying its userErrorMessage and emits it on the flow
 * of branch cart item counts.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.model.BranchItemsCount
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ResponseResource<BranchItemsCount>>.getNumberOfCartItemsErrorCollector(
    e: Throwable
) {
    emit(
        ResponseResource.error(e.userErrorMessage())
    )
}
