/*
 * Emits the given products as a single success with their iteration order reversed, so a set
 * ordered A, B, C arrives as C, B, A.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<Set<BranchProduct>>>.emitRecentlyViewedFallback(
    productsSet: Set<BranchProduct>,
) {
    // On failure, emit the locally stored products instead.
    emit(
        ResponseResource.success<Set<BranchProduct>>(
            productsSet.reversed().toSet(),
        ),
    )
}
