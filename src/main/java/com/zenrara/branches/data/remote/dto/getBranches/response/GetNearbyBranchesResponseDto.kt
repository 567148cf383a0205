package com.zenrara.branches.data.remote.dto.getBranches.response

import kotlinx.serialization.Serializable

/**
 * A missing "branches" key decodes to null, which is distinct from an empty list.
 */
@Serializable
data class GetNearbyBranchesResponseDto(
    val branches: List<BranchResponseDto>? = null
) {
    /**
     * Absent fields decode to null rather than failing.
     */
    @Serializable
    data class BranchResponseDto(
        val id: String? = null,
        val name: String? = null,
        val cityName: String? = null,
        val image: String? = null,
        val ratePercentage: Int? = null,
        val phoneNumber: String? = null,
        val address: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val activeStatus: Boolean? = null,
        val distance: Double? = null,
    )
}
