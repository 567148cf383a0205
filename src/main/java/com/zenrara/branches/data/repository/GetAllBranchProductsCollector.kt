/*
 * Maps one page of branch-product responses to domain products and emits them as a success result.
 * The result also carries a flag saying whether more pages may follow.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.getBranchProducts.response.BranchProductResponseDto
import com.zenrara.branches.domain.mapper.BranchProductMapper
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.FlowCollector

internal class GetAllBranchProductsCollector(
    private val collector: FlowCollector<ResponseResource<PaginationResponse<BranchProduct>>>,
    private val branchProductMapper: BranchProductMapper
) : FlowCollector<List<BranchProductResponseDto>> {
    override suspend fun emit(value: List<BranchProductResponseDto>) {
        // The same mapper converts each DTO in order, so the products keep the response order.
        val products = value.map(branchProductMapper::mapToDomain)
        // A full page (100 items or more) gives hasMore true.
        val hasMore = value.size >= 100 // A full page of 100 items means more pages may follow

        collector.emit(
            ResponseResource.success(
            PaginationResponse(
                products,
                hasMore
            )
        )
        )
    }
}
