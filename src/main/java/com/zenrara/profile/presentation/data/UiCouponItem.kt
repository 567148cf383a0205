/*
 * Holds coupon fields ready for display, mostly preformatted strings, next to the reward type and
 * store id; isExpired is the only property with a default, false.
 */
package com.zenrara.profile.presentation.data

import com.zenrara.profile.domain.model.CouponRewardType

data class UiCouponItem(
    val code: String,
    val isExpired : Boolean = false,
    val showStoreImage: Boolean,
    val expiryDate: String,
    val discount: String,
    val couponRewardType: CouponRewardType,
    val imageUrl: String,
    val maximumDiscountAmount: String,
    val hasMaximumDiscountAmount: Boolean,
    val storeName: String,
    val storeId: Int
)
