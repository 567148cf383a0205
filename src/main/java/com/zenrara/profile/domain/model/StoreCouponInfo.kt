/*
 * Bundles an integer id with a name and logo url string.
 */
package com.zenrara.profile.domain.model

data class StoreCouponInfo(
    val id: Int,
    val name: String,
    val logoUrl: String
)
