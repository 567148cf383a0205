package com.zenrara.profile.presentation.data

/**
 * The coupon list filters; ALL shows active coupons followed by expired ones.
 */
enum class MyCouponCategory {
    ALL,
    ACTIVE,
    EXPIRED
}
