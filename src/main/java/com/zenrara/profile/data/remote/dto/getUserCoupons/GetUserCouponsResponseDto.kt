/*
 * Carries active and expired CouponDto lists; a missing key leaves that list null, not empty.
 */
package com.zenrara.profile.data.remote.dto.getUserCoupons

import kotlinx.serialization.Serializable

@Serializable
data class GetUserCouponsResponseDto(
    val activeCoupons: List<CouponDto>? = null,
    val expiredCoupons: List<CouponDto>? = null
)
