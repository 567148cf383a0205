/*
 * Turns a caught branch-details failure into an error result with the throwable's user-facing
 * message. It emits that result on the Branch collector supplied at construction.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.model.Branch
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

internal class GetBranchDetailsErrorHandler(
    private val collector: FlowCollector<ResponseResource<Branch>>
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
