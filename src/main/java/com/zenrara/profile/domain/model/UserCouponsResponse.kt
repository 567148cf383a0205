/*
 * Splits a user's coupons into separate active and expired lists.
 */
package com.zenrara.profile.domain.model

data class UserCouponsResponse(
    val activeCoupons: List<UserCoupon>,
    val expiredCoupons: List<UserCoupon>
)
