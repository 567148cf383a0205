/*
 * Converts a domain UserCoupon into the display-ready UiCouponItem. mapToUI builds the item field
 * by field. It passes the end date to formatExpiryDate and the amount to formatDiscount. Store
 * image, name and id are taken only when the coupon lists exactly one store. The lazily created
 * session supplies the app language that DateHelper uses for date text.
 */
package com.zenrara.profile.presentation.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.DecimalFormat
import com.zenrara.profile.domain.model.CouponRewardType
import com.zenrara.profile.domain.model.UserCoupon
import com.pridarex.kmmcommons.utils.UiMapper
import kotlinx.datetime.LocalDateTime

internal class UiCouponsMapper : UiMapper<UserCoupon, UiCouponItem> {
    /**
     * Created on first access, which happens only when formatExpiryDate receives a non-null date,
     * so coupons without an end date never build a session.
     */
    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    override fun mapToUI(domain: UserCoupon): UiCouponItem {
        // hasMaximumDiscountAmount treats both Double.MIN_VALUE and 0.0 as having no cap. The amount is
        // still formatted either way.
        return UiCouponItem(
            code = domain.code,
            showStoreImage = domain.stores.size == 1,
            expiryDate = formatExpiryDate(domain.endDate),
            discount = formatDiscount(domain.discount, domain.couponRewardType),
            couponRewardType = domain.couponRewardType,
            imageUrl = if (domain.stores.size == 1) {
                // The size check guarantees exactly one element, so first() cannot throw; with
                // zero or several stores the image URL is an empty string.
                domain.stores.first().logoUrl
            } else {
                ""
            },
            maximumDiscountAmount = CurrencyHelper.formatPrice(domain.maximumDiscountAmount),
            hasMaximumDiscountAmount = (domain.maximumDiscountAmount != Double.MIN_VALUE &&
                    domain.maximumDiscountAmount != 0.0),
            storeName = if (domain.stores.size == 1) {
                // "-" stands in for the name when the coupon has no stores or more than one.
                domain.stores.first().name
            } else {
                "-"
            },
            // Int.MIN_VALUE marks a coupon that is not bound to a single store
            storeId = if (domain.stores.size == 1) {
                domain.stores.first().id
            } else {
                Int.MIN_VALUE
            },
        )
    }

    /**
     * The date's ISO-8601 toString text is parsed against SERVER_COUPON_DATE_FORMAT and rewritten
     * as day/month/year with 12-hour time and an AM/PM marker. A null date makes the if yield
     * null, which the trailing elvis turns into "-".
     */
    private fun formatExpiryDate(date: LocalDateTime?) = if (date != null) {
        DateHelper(
            session.appLanguage
        ).getFormattedDateTime(
            dateString = date.toString(),
            dateFormat = DateHelper(session.appLanguage).SERVER_COUPON_DATE_FORMAT,
            desiredFormat = "dd/MM/yyyy hh:mm a"
        )
    } else {
        null
    } ?: "-"

    /**
     * The when has no else branch, so every CouponRewardType must appear in one of the two groups
     * or this stops compiling.
     */
    private fun formatDiscount(discount: Double, couponRewardType: CouponRewardType) =
        when (couponRewardType) {
            // Fixed reward types show the amount as a price through CurrencyHelper.
            CouponRewardType.FixedDiscount,
            CouponRewardType.FixedDeliveryPrice,
            CouponRewardType.FixedCashback,
            CouponRewardType.FixedDeliveryDiscount,
                -> {
                CurrencyHelper.formatPrice(discount)
            }

            // Percentage types show the plain number followed by a percent sign, so a discount of
            // 15.0 becomes the DecimalFormat text for 15.0 plus "%".
            CouponRewardType.PercentageDiscount,
            CouponRewardType.PercentageCashback,
            CouponRewardType.PercentageDeliveryDiscount,
                -> {
                DecimalFormat().format(discount) + "%"
            }
        }
}
