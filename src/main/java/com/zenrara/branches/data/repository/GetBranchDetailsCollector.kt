/*
 * Maps each branch-details response to a domain branch with the repository's branchMapper. It
 * emits the branch wrapped as a success result on the downstream collector.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.getBranch.response.GetBranchDetailsResponseDto
import com.zenrara.branches.domain.model.Branch
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

internal class GetBranchDetailsCollector(
    private val collector: FlowCollector<ResponseResource<Branch>>,
    private val repository: BranchRepositoryImpl
) : FlowCollector<GetBranchDetailsResponseDto> {
    override suspend fun emit(value: GetBranchDetailsResponseDto) {
        collector.emit(
            ResponseResource.success(
                repository.branchMapper.mapToDomain(value)
            )
        )
    }
}
