/*
 * Emits an error result carrying the throwable's userErrorMessage into the flow that delivers
 * lists of digital card products.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ResponseResource<List<BranchProduct>>>.getDigitalCardsErrorCollector(
    e: Throwable
) {
    emit(
        ResponseResource.error(e.userErrorMessage())
    )
}
