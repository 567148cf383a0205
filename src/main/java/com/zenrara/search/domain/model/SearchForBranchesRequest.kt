/*
 * Search query with required coordinates and page; text and industry filters default to null.
 */
package com.zenrara.search.domain.model

data class SearchForBranchesRequest(
    val longitude: Double,
    val latitude: Double,
    val searchText: String? = null,
    val industryId: Long? = null,
    val page: Int
)
