/*
 * Holds a merchant account's profile as immutable data: active flag, authorities, brands, contact
 * details, audit timestamps and a two-part name. Nested types group related fields: OwnedBranches
 * lists branch ids as strings plus an all-branches flag, and Branches describes one branch with
 * its distance, open state and store.
 */
package com.zenrara.profile.domain.model

data class MerchantProfileResponse(
    val active: Boolean,
    val authorities: List<String>,
    val brands: List<String>,
    val email: String,
    val id: String,
    val meta: Meta,
    val mobile: String,
    val name: Name,
    val ownedBranches: OwnedBranches,
    val userName: String,
    val profileImage:String
) {
    data class Branches(
        val id: Long,
        val name: String,
        val distance: Double,
        val isOpen: Boolean,
        val store: Store
    ) {
        data class Store(
            val id: Long,
            val name: String,
            val logoURL: String
        )
    }


    /**
     * Both timestamps stay raw strings, and nothing here parses them.
     */
    data class Meta(
        val createdAt: String,
        val lastModified: String
    )

    data class Name(
        val firstName: String,
        val lastName: String
    )

    data class OwnedBranches(
        val branches: List<String>,
        val hasAllBranches: Boolean
    )
}
