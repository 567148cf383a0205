/*
 * Reports a failure on the flow of paginated branch results by emitting an error value built from
 * the throwable.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.model.BranchListItem
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ResponseResource<PaginationResponse<BranchListItem>>>.getBranchesErrorCollector(
    e: Throwable
) {
    // The throwable itself is not passed on, only the message derived from it.
    emit(
        ResponseResource.error(e.userErrorMessage())
    )
}
