/*
 * Holds a branch-details response decoded by kotlinx.serialization from the JSON keys
 * BranchDetails, BranchIndustries and IsFavoriteBranch; each field defaults to null, so a missing
 * key decodes without error.
 */
package com.zenrara.branches.data.remote.dto.getBranch.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetBranchDetailsResponseDto (
    @SerialName("BranchDetails")
    val branchDetails: BranchDetailsResponseDto? = null,

    @SerialName("BranchIndustries")
    val branchIndustries: List<BranchCategoryResponseDto>? = null,

    @SerialName("IsFavoriteBranch")
    val isFavoriteBranch: Boolean? = null
)
