/*
 * Converts an exception from the branch-products request into an error result with the throwable's
 * user-facing message. It emits on the same pagination-typed collector that success pages use.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.FlowCollector

internal class GetAllBranchProductsErrorHandler(
    private val collector: FlowCollector<ResponseResource<PaginationResponse<BranchProduct>>>
) {

    // Emit the caught error as a user-facing error message
    suspend operator fun invoke(error: Throwable) {
        collector.emit(
            ResponseResource.error(
                error.userErrorMessage()
            )
        )
    }
}
