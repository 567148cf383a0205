/*
 * Reward kinds that UserCouponsMapper derives from a coupon's numeric type and subtype.
 */
package com.zenrara.profile.domain.model

enum class CouponRewardType {
    FixedDiscount,
    PercentageDiscount,
    FixedCashback,
    PercentageCashback,
    FixedDeliveryDiscount,
    PercentageDeliveryDiscount,
    FixedDeliveryPrice
}
