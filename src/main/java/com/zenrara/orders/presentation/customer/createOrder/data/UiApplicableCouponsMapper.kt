/*
 * Turns a list of user coupons into display models, one per coupon and in the same order. Expiry
 * dates are formatted with the session's app language. Discounts appear as a percentage or as a
 * price, depending on the reward type. The maximum discount is always formatted as a price, even
 * when the flag says no cap applies.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.DecimalFormat
import com.zenrara.profile.domain.model.CouponRewardType
import com.zenrara.profile.domain.model.UserCoupon
import com.pridarex.kmmcommons.utils.UiMapper

import kotlinx.datetime.LocalDateTime

class UiApplicableCouponsMapper : UiMapper<List<UserCoupon>, List<UiApplicableCoupon>> {
    /**
     * The session is built on first use, which happens only when a coupon has a non-null end date.
     */
    private val session by lazy { SessionLocalImpl() }
    override fun mapToUI(domain: List<UserCoupon>): List<UiApplicableCoupon> {
        // hasMaximumDiscountAmount is false when the cap is 0.0 or Double.MIN_VALUE (the smallest
        // positive double), so both values mean no cap.
        return domain.map { coupon ->
            UiApplicableCoupon(
                code = coupon.code,
                expiryDate = coupon.endDate.formatExpiryDate(),
                couponRewardType = coupon.couponRewardType,
                discount = coupon.discount.formatDiscount(coupon.couponRewardType),
                maximumDiscountAmount = CurrencyHelper.formatPrice(coupon.maximumDiscountAmount),
                hasMaximumDiscountAmount = coupon.maximumDiscountAmount != Double.MIN_VALUE && coupon.maximumDiscountAmount != 0.0,
            )

        }
    }

    // Helper function to format expiry date
    private fun LocalDateTime?.formatExpiryDate(): String {
        // A null end date gives "-". Otherwise the date's toString() is parsed with the server
        // coupon format and rendered as day/month/year with 12-hour time.
        return this?.let {
            DateHelper(session.appLanguage).getFormattedDateTime(
                it.toString(),
                DateHelper(session.appLanguage).SERVER_COUPON_DATE_FORMAT,
                "dd/MM/yyyy hh:mm a"
            )
        } ?: "-"
    }

    // Helper function to format discount based on type
    private fun Double.formatDiscount(type: CouponRewardType): String {
        return when (type) {
            // The three percentage types print the number through DecimalFormat with a percent
            // sign appended.
            CouponRewardType.PercentageDiscount,
            CouponRewardType.PercentageCashback,
            CouponRewardType.PercentageDeliveryDiscount -> "${DecimalFormat().format(this)}%"
            // The fixed types show the value as a price. Because this when has no else branch, a
            // new CouponRewardType will not compile until it is added to a branch.
            CouponRewardType.FixedDiscount,
            CouponRewardType.FixedDeliveryPrice,
            CouponRewardType.FixedCashback,
            CouponRewardType.FixedDeliveryDiscount -> CurrencyHelper.formatPrice(this)
        }
    }
}
