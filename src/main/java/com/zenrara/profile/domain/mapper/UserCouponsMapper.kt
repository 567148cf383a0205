/*
 * Turns the user-coupons API response into domain objects: in both the active and expired lists, a
 * coupon is kept only when its type and subtype are each 1, 2 or 3. The public mapToDomain does
 * this filtering and then calls the private overload on each kept coupon. That overload fills in
 * defaults for missing fields, parses the end date and works out the reward type.
 */
package com.zenrara.profile.domain.mapper

import com.zenrara.core.utilities.ImageHelper
import com.zenrara.profile.data.remote.dto.getUserCoupons.CouponDto
import com.zenrara.profile.data.remote.dto.getUserCoupons.GetUserCouponsResponseDto
import com.zenrara.profile.domain.model.CouponRewardType
import com.zenrara.profile.domain.model.StoreCouponInfo
import com.zenrara.profile.domain.model.UserCoupon
import com.zenrara.profile.domain.model.UserCouponsResponse
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toLocalDateTime

class UserCouponsMapper : ApiMapper<GetUserCouponsResponseDto,UserCouponsResponse> {
    override fun mapToDomain(apiDTO: GetUserCouponsResponseDto): UserCouponsResponse {
        return UserCouponsResponse(
            activeCoupons = apiDTO.activeCoupons?.filter {
                // This filter runs before the mapping below, so the it!! there cannot throw: a
                // null element has a null type, which fails the check.
                isValidCouponType(it?.type) && isValidCouponSubType(it?.subType)
            }?.map { mapToDomain(it!!) } ?: emptyList(),
            expiredCoupons = apiDTO.expiredCoupons?.filter {
                isValidCouponType(it?.type) && isValidCouponSubType(it?.subType)
            }?.map { mapToDomain(it!!) } ?: emptyList()
        )
    }

    private fun mapToDomain(dto: CouponDto): UserCoupon {
        // Missing text fields become "-", and missing amounts become Double.MIN_VALUE, which is
        // the smallest positive double, not zero.
        return UserCoupon(
            code = dto.code ?: "-",
            arabicName = dto.arabicName ?: "-",
            englishName = dto.englishName ?: "-",
            endDate = parseToLocalDate(dto.endDate),
            stores = dto.stores?.map {
                // A null store entry still produces a StoreCouponInfo, with id 0 and name "-".
                StoreCouponInfo(
                    id = it?.id ?: 0,
                    name = it?.name ?: "-",
                    logoUrl = ImageHelper().getImageUrl(it?.logoUrl, ImageHelper.ImageSize.STORE),
                )
            } ?: emptyList(),
            minimumOrderAmount = dto.minimumOrderAmount?:Double.MIN_VALUE,
            maximumDiscountAmount = dto.maximumDiscountAmount?:Double.MIN_VALUE,
            discount = dto.discount?: Double.MIN_VALUE,
            couponRewardType = toCouponRewardType(dto.type, dto.subType)
        )
    }
    private fun parseToLocalDate(date: String?): LocalDateTime? {
        // Every "Z" is removed before parsing; a null or unparsable date yields null instead of
        // throwing.
        return runCatching { date?.replace("Z", "")?.toLocalDateTime() }.getOrNull()
    }

    private fun toCouponRewardType(type: Int?, subType: Int?) = when (type) {
        // Any subtype other than 1 counts as a percentage, so type 2 with subtype 3 gives
        // PercentageCashback.
        1 -> if (subType == 1) CouponRewardType.FixedDiscount else CouponRewardType.PercentageDiscount
        2 -> if (subType == 1) CouponRewardType.FixedCashback else CouponRewardType.PercentageCashback
        else -> {
            // After filtering, only type 3 reaches here, and subtype 3 falls through to
            // FixedDeliveryPrice.
            when (subType) {
                1 -> CouponRewardType.FixedDeliveryDiscount
                2 -> CouponRewardType.PercentageDeliveryDiscount
                else -> CouponRewardType.FixedDeliveryPrice
            }
        }
    }
    private fun isValidCouponType(type: Int?):Boolean = type == 1 || type == 2 || type == 3
    private fun isValidCouponSubType(subType: Int?):Boolean = subType == 1 || subType == 2 || subType == 3

}
