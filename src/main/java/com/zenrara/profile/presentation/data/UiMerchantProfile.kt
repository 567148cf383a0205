/*
 * Holds merchant profile data as shown in the UI; UiMerchantProfileMapper fills every field except
 * logo, which keeps its null default.
 */
package com.zenrara.profile.presentation.data

data class UiMerchantProfile(
    val id: String,
    val mobile: String,
    val userName: String,
    val firstName: String,
    val lastname: String,
    val fullName: String,
    val branches: List<String>,
    val profileImage: String,
    /** The logo of the merchant's store, once loaded. */
    val logo: String? = null,
) {

    /**
     * Pairs a branch id and name with its owning store; the profile's branches field is a list of
     * strings, not of this type.
     */
    data class Branches(
        val id: Long,
        val name: String,
        val store: Store
    ) {
        data class Store(
            val id: Long,
            val name: String,
            val logo: String
        )
    }
}
