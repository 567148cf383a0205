/*
 * Wraps a downstream collector and turns each received list of product DTOs into domain products
 * with the injected mapper, emitting the whole list as one success result.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.getBranchProducts.response.BranchProductResponseDto
import com.zenrara.branches.domain.mapper.BranchProductMapper
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

class GetDigitalCardsSuccessCollector(
    private val collector: FlowCollector<ResponseResource<List<BranchProduct>>>,
    private val branchProductMapper: BranchProductMapper
) : FlowCollector<List<BranchProductResponseDto>> {
    override suspend fun emit(value: List<BranchProductResponseDto>) {
        // Mapping keeps input order and size, so an empty DTO list yields an empty success, not an
        // error.
        val products: List<BranchProduct> = value.map {
            branchProductMapper.mapToDomain(it)
        }
        collector.emit(
            ResponseResource.success(products)
        )
    }
}
