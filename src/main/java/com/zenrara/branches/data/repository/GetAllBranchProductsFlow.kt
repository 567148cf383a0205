/*
 * Builds a cold flow that requests one page of a branch's products from the repository's remote
 * source and relays the outcome. Successful values go through GetAllBranchProductsCollector and
 * failures through GetAllBranchProductsErrorHandler, both emitting into this outer flow.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.mapper.BranchProductMapper
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal class GetAllBranchProductsFlow(
    private val branchId: Long,
    private val repository: BranchRepositoryImpl,
    private val categoryId: Long?,
    private val searchText: String?,
    private val storeId: Long?,
    private val page: Int
) {
    fun build(): Flow<ResponseResource<PaginationResponse<BranchProduct>>> {
        // Nothing is requested until the returned flow is collected, and each collection makes a
        // new request.
        return flow {
            val collector = this
            val mapper = BranchProductMapper(branchId)

            // The catch operator sees only errors raised upstream of it, so exceptions thrown
            // inside the collector below are not turned into error results.
            repository.remote.getAllBranchProducts(
                branchId,
                categoryId,
                searchText,
                storeId,
                page
            )
                .catch { error ->
                    GetAllBranchProductsErrorHandler(collector).invoke(error)
                }
                .collect(
                    GetAllBranchProductsCollector(collector, mapper)
                )
        }
    }
}
