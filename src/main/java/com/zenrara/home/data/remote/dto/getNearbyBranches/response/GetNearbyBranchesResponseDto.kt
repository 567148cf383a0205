/*
 * Describes one nearby-branch entry decoded with kotlinx.serialization, with its store nested as
 * an object. Every field is nullable and defaults to null, so a missing JSON key decodes to null.
 */
package com.zenrara.home.data.remote.dto.getNearbyBranches.response

import kotlinx.serialization.Serializable

@Serializable
data class GetNearbyBranchesResponseDto(
    val id: Long? = null,
    val name: String? = null,
    val englishName: String? = null,
    val arabicName: String? = null,
    val distance: Double? = null,
    val isOpen: Boolean? = null,
    val isExpress: Boolean? = null,
    val store: StoreDto? = null
) {
    /**
     * Decoded from the JSON object under the branch's "store" key.
     */
    @Serializable
    data class StoreDto(
        val id: Long? = null,
        val name: String? = null,
        val englishName: String? = null,
        val arabicName: String? = null,
        val logoURL: String? = null
    )
}
