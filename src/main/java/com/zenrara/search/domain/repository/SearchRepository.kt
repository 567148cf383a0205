/*
 * Defines the search data contract: every call suspends and returns a Flow of ResponseResource
 * around its result.
 */
package com.zenrara.search.domain.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.search.domain.model.Branch
import com.zenrara.search.domain.model.SearchProductDetailsItem
import com.zenrara.search.domain.model.TrendingStore
import kotlinx.coroutines.flow.Flow

interface SearchRepository {

    suspend fun getTrendingStores(): Flow<ResponseResource<List<TrendingStore>>>
    suspend fun autoComplete(query: String): Flow<ResponseResource<List<String>>>
    /**
     * Only branch search is paged: the caller passes the page number and gets a PaginationResponse
     * back.
     */
    suspend fun searchForBranches(query: String, page: Int): Flow<ResponseResource<PaginationResponse<Branch>>>
    suspend fun searchForProducts(query: String): Flow<ResponseResource<List<SearchProductDetailsItem>>>

}
