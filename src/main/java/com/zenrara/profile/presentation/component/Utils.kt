/*
 * Turns profile and coupon domain values into display data for Compose screens. A day/month/year
 * date string becomes epoch milliseconds. Gender, coupon category and reward type map to string
 * resource ids. The @Composable helpers resolve those ids right away with stringResource, so they
 * can only be called during composition, while the plain ones return ids for the caller to
 * resolve.
 */
package com.zenrara.profile.presentation.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenrara.profile.R
import com.zenrara.profile.domain.model.CouponRewardType
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.presentation.data.MyCouponCategory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Falls back to the current time when the date can't be parsed.
fun String.toDateMillis(): Long {
    // runCatching covers both a thrown parse exception and a null Date, and either one ends in the
    // current-time fallback.
    return runCatching {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        // Parsing in UTC puts a parsed date at midnight UTC, so the same string gives the same
        // millis whatever the device time zone is.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date: Date? = sdf.parse(this)
        date?.time
    }.getOrNull() ?: System.currentTimeMillis()
}

@Composable
fun label(gender: Gender?): String {
    // A null gender, or any value other than MALE or FEMALE, gives an empty string rather than a
    // label.
    return when (gender) {
        Gender.MALE -> stringResource(R.string.lbl_male)
        Gender.FEMALE -> stringResource(R.string.lbl_female)
        else -> ""
    }
}

fun MyCouponCategory.label() = when (this) {
    MyCouponCategory.ALL -> R.string.my_coupons_category_all
    MyCouponCategory.ACTIVE -> R.string.my_coupons_category_active
    MyCouponCategory.EXPIRED -> R.string.my_coupons_category_expired
}

/**
 * Groups the seven reward types into three labels: discount, delivery and cashback.
 */
fun CouponRewardType.label() = when (this) {
    CouponRewardType.FixedDiscount,
    CouponRewardType.PercentageDiscount -> R.string.my_coupons_type_discount

    CouponRewardType.FixedDeliveryDiscount,
    CouponRewardType.FixedDeliveryPrice,
    CouponRewardType.PercentageDeliveryDiscount -> R.string.my_coupons_type_delivery

    CouponRewardType.FixedCashback,
    CouponRewardType.PercentageCashback -> R.string.my_coupons_type_cashback
}

/**
 * Gives all five discount and delivery types the same discount title, so only the two cashback
 * types differ.
 */
fun CouponRewardType.title() = when (this) {
    CouponRewardType.FixedDiscount,
    CouponRewardType.PercentageDiscount,
    CouponRewardType.FixedDeliveryDiscount,
    CouponRewardType.FixedDeliveryPrice,
    CouponRewardType.PercentageDeliveryDiscount -> R.string.my_coupons_type_discount_label

    CouponRewardType.FixedCashback,
    CouponRewardType.PercentageCashback -> R.string.my_coupons_type_cashback_label
}

@Composable
fun CouponRewardType.details(
    discount: String,
    showMaxLimit: Boolean,
    maxLimit: String
): String {
    // When showMaxLimit is true, the max-limit text is appended straight after the subtitle with
    // no separator added here. FixedDeliveryPrice ignores showMaxLimit and maxLimit entirely.
    return when (this) {
        CouponRewardType.FixedDiscount, CouponRewardType.PercentageDiscount -> {
            buildString {
                append(stringResource(R.string.my_coupons_discount_subtitle, discount))
                if (showMaxLimit) append(stringResource(R.string.my_coupons_max_limit_label, maxLimit))
            }
        }

        CouponRewardType.FixedDeliveryDiscount, CouponRewardType.PercentageDeliveryDiscount -> {
            buildString {
                append(stringResource(R.string.my_coupons_delivery_discount_subtitle, discount))
                if (showMaxLimit) append(stringResource(R.string.my_coupons_max_limit_label, maxLimit))
            }
        }

        CouponRewardType.FixedDeliveryPrice -> {
            stringResource(R.string.my_coupons_fixed_delivery_subtitle, discount)
        }

        CouponRewardType.FixedCashback, CouponRewardType.PercentageCashback -> {
            buildString {
                append(stringResource(R.string.my_coupons_cashback_subtitle, discount))
                if (showMaxLimit) append(stringResource(R.string.my_coupons_max_limit_label, maxLimit))
            }
        }
    }
}

/**
 * Returns the resolved empty-state text for each tab category.
 */
@Composable
fun MyCouponCategory.emptyStateTitle() = when (this) {
    MyCouponCategory.ALL -> stringResource(R.string.my_coupons_empty_state_all_title)
    MyCouponCategory.ACTIVE -> stringResource(R.string.my_coupons_empty_state_active)
    MyCouponCategory.EXPIRED -> stringResource(R.string.my_coupons_empty_state_expired)
}
