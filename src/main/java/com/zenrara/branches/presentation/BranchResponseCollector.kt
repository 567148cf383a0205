/*
 * A stateless collector for branch responses whose emit does nothing with either an error or a
 * success.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.domain.model.Branch
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

internal object BranchResponseCollector : FlowCollector<ResponseResource<Branch>> {
    override suspend fun emit(value: ResponseResource<Branch>) {

    }
}
