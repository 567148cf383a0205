/*
 * Describes one user coupon with names in two languages, a nullable end date, the stores it
 * applies to, and its order and discount limits.
 */
package com.zenrara.profile.domain.model

import kotlinx.datetime.LocalDateTime

data class UserCoupon(
    val code: String,
    val arabicName: String,
    val englishName: String,
    val endDate: LocalDateTime?,
    val stores: List<StoreCouponInfo>,
    val minimumOrderAmount: Double,
    val maximumDiscountAmount: Double,
    val couponRewardType: CouponRewardType,
    val discount: Double
)
