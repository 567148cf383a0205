/*
 * Holds an optional id, name and logo URL; each defaults to null, so absent JSON keys still
 * decode.
 */
package com.zenrara.profile.data.remote.dto.getUserCoupons

import kotlinx.serialization.Serializable

@Serializable
data class CouponStoreInfoDto(
    val id: Int? = null,
    val name: String? = null,
    val logoUrl: String? = null
)
