/*
 * Carries an item id, branch id and type, each nullable and defaulting to null, so any may be
 * omitted.
 */
package com.zenrara.wishlist.domain.model

data class ToggleWishlistRequest(
    val itemId: String? = null,
    val branchId: Long? = null,
    val type: Int? = null
)
