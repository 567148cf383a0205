/*
 * Serializable request payload of location, city, search text, page and two nullable filters.
 */
package com.zenrara.branches.domain.model

@kotlinx.serialization.Serializable
data class GetBranchesRequest(
    val longitude: Double,
    val latitude: Double,
    val city: String,
    val searchText: String,
    val page: Int,
    val industryId: Long?,
    val orderTypeId: Int?
)
