/*
 * Defines the network contract for search: nearby branches, trending stores, product search and
 * autocomplete suggestions. Each call is a suspend function that returns a Flow, so a caller must
 * be inside a coroutine to get the flow and must then collect it to receive the list.
 */
package com.zenrara.search.data.remote

import com.zenrara.search.data.remote.dto.searchForBranches.response.SearchBranchResponseDto
import com.zenrara.search.data.remote.dto.searchProducts.request.SearchProductsRequestDto
import com.zenrara.search.data.remote.dto.searchProducts.response.SearchProductResponseDto
import com.zenrara.search.data.remote.dto.trendingStores.request.GetTrendingStoresRequest
import com.zenrara.search.data.remote.dto.trendingStores.response.TrendingStoreResponseDto
import com.zenrara.search.domain.model.SearchForBranchesRequest
import kotlinx.coroutines.flow.Flow

interface SearchRemote {
    /**
     * Unlike the other calls, this one takes a domain model rather than a request DTO.
     */
    suspend fun searchForBranches(
        request: SearchForBranchesRequest
    ): Flow<List<SearchBranchResponseDto>>

    suspend fun getTrendingStores(
        request: GetTrendingStoresRequest
    ): Flow<List<TrendingStoreResponseDto>>

    suspend fun searchForProducts(
        request: SearchProductsRequestDto
    ): Flow<List<SearchProductResponseDto>>

    suspend fun autoComplete(
        query: String
    ): Flow<List<String>>
}
