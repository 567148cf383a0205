/*
 * Holds one coupon decoded with kotlinx.serialization, with its stores nested as
 * CouponStoreInfoDto entries.
 */
package com.zenrara.profile.data.remote.dto.getUserCoupons

import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a JSON object missing any of these keys
 * still decodes.
 */
@Serializable
data class CouponDto(
    val code : String? = null,
    val arabicName : String? = null,
    val englishName : String? = null,
    val endDate : String? = null,
    val stores : List<CouponStoreInfoDto>? = null,
    val minimumOrderAmount : Double? = null,
    val maximumDiscountAmount : Double? = null,
    val type : Int? = null,
    val subType : Int? = null,
    val discount : Double? = null
)
