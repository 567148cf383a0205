/*
 * Wraps a downstream collector: each list of nearby-branch DTOs it receives is mapped to domain
 * items through the repository's branch mapper and re-emitted as one successful paginated result.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.getBranches.response.GetNearbyBranchesResponseDto
import com.zenrara.branches.domain.model.BranchListItem
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.FlowCollector

class GetBranchesSuccessCollector(
    private val collector: FlowCollector<ResponseResource<PaginationResponse<BranchListItem>>>,
    private val repository: BranchRepositoryImpl
) : FlowCollector<List<GetNearbyBranchesResponseDto>> {
    override suspend fun emit(value: List<GetNearbyBranchesResponseDto>) {
        val domainList = value
            .map { repository.branchesMapper.mapToDomain(it) }
        // A full page of 100 items means more pages may follow
        val hasMore = value.size >= 100

        // For example, 100 DTOs give hasMore true, 99 give false, and an empty list emits an empty
        // page with hasMore false.
        collector.emit(
            ResponseResource.success(
                PaginationResponse(
                    domainList,
                    hasMore
                )
            )
        )
    }
}
