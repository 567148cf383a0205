/*
 * Discards every product-details result; collecting into it only drives a flow, such as the
 * cache-clearing details reload, to completion.
 */
package com.zenrara.branches.presentation

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

object ToggleFavoriteWishlistCollector : FlowCollector<ResponseResource<BranchProduct>> {
    override suspend fun emit(value: ResponseResource<BranchProduct>) {
        /**
         * No action needed here
         */
    }
}
