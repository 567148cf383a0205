/*
 * Holds one coupon for display, with its expiry, discount and maximum discount already formatted
 * as strings.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.profile.domain.model.CouponRewardType

data class UiApplicableCoupon(
    val code: String,
    val couponRewardType: CouponRewardType,
    val expiryDate: String,
    val discount: String,
    val maximumDiscountAmount: String,
    val hasMaximumDiscountAmount: Boolean,
)
