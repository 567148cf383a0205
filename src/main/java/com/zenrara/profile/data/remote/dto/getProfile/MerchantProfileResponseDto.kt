/*
 * Describes the JSON shape of a merchant profile for kotlinx.serialization, with nested types for
 * metadata, name and owned branches. Every property is nullable and defaults to null, so a key
 * missing from the payload decodes as null instead of failing.
 */
package com.zenrara.profile.data.remote.dto.getProfile

import kotlinx.serialization.Serializable

@Serializable
data class MerchantProfileResponseDto(
    val active: Boolean? = null,
    val authorities: List<String>? = null,
    val brands: List<String>? = null,
    val email: String? = null,
    val id: String? = null,
    val meta: Meta? = null,
    val mobile: String? = null,
    val name: Name? = null,
    val ownedBranches: OwnedBranches? = null,
    val userName: String? = null,
    val profileImage: String? = null,
) {

    @Serializable
    data class BranchesDto(
        val id: Long? = null,
        val name: String? = null,
        val distance: Double? = null,
        val isOpen: Boolean? = null,
        val store: StoreDto? = null,
    ) {
        @Serializable
        data class StoreDto(
            val id: Long? = null,
            val name: String? = null,
            val logoURL: String? = null,
        )
    }

    /**
     * Both timestamps stay raw strings; no date parsing happens here.
     */
    @Serializable
    data class Meta(
        val createdAt: String? = null,
        val lastModified: String? = null,
    )

    @Serializable
    data class Name(
        val firstName: String? = null,
        val lastName: String? = null,
    )

    /**
     * Branch entries are plain strings, not BranchesDto objects, and hasAllBranches is decoded
     * independently of the list.
     */
    @Serializable
    data class OwnedBranches(
        val branches: List<String>? = null,
        val hasAllBranches: Boolean? = null,
    )
}
