/*
 * Wraps a downstream collector and converts each digital card details DTO into a BranchProduct,
 * re-emitting it as a success result.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.getBranchProducts.response.BranchProductResponseDto
import com.zenrara.branches.domain.mapper.BranchProductMapper
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

class GetDigitalCardDetailsSuccessCollector(
    private val collector: FlowCollector<ResponseResource<BranchProduct>>
) : FlowCollector<BranchProductResponseDto> {
    override suspend fun emit(value: BranchProductResponseDto) {
        // A new mapper is built on every emission, unlike the list collector, which receives one
        // through its constructor.
        val domainProducts = BranchProductMapper().mapToDomain(value)
        collector.emit(
            ResponseResource.success(domainProducts)
        )
    }
}
