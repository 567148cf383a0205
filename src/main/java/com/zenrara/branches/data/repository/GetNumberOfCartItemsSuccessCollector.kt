/*
 * Wraps a downstream collector and forwards each cart-item-count DTO as a success result after
 * mapping it with the repository's numberOfItemsByBranchMapper.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.getNumberOfCartItemsByBranchId.response.GetNumberOfCartItemsByBranchIdDto
import com.zenrara.branches.domain.model.BranchItemsCount
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

class GetNumberOfCartItemsSuccessCollector(
    private val collector: FlowCollector<ResponseResource<BranchItemsCount>>,
    private val repository: BranchRepositoryImpl
): FlowCollector<GetNumberOfCartItemsByBranchIdDto> {
    override suspend fun emit(value: GetNumberOfCartItemsByBranchIdDto) {
        // No fields are checked here; whatever the mapper returns is passed on as a success.
        collector.emit(
            ResponseResource.success(
                repository.numberOfItemsByBranchMapper.mapToDomain(value)
            )
        )
    }

}
