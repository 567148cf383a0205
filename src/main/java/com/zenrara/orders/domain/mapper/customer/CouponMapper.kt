/*
 * Converts the coupon-check API response DTO into the domain CouponResponse. The nested checkout
 * block is optional, so it is flattened into a CheckoutDetails where every field has a non-null
 * fallback. The mapper holds no state, and its one method is a pure transformation from DTO to
 * domain model.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.response.CheckCouponResponseDto
import com.zenrara.orders.domain.model.customer.CheckoutDetails
import com.zenrara.orders.domain.model.customer.CouponResponse
import com.pridarex.kmmcommons.utils.ApiMapper

/**
 * Implements ApiMapper for the coupon-check endpoint, so it can be used wherever that
 * DTO-to-domain contract is expected.
 */
class CouponMapper :
    ApiMapper<CheckCouponResponseDto, CouponResponse> {
    /**
     * When checkOutResponseDto is null, every field takes its fallback. Money fields become
     * -2147483648.0, the text fields become "-" or "", and the flags become false. previousDebt is
     * kept only when it is above zero: 0.0 or -5.0 both become Double.MIN_VALUE, the smallest
     * positive double. So a missing or non-positive debt maps to a tiny positive number, not to
     * zero or a negative value.
     */
    override fun mapToDomain(apiDTO: CheckCouponResponseDto): CouponResponse {
        // Missing amounts fall back to Int.MIN_VALUE as a sentinel; previous debt and prime minimum use Double.MIN_VALUE
        val checkoutDetails = CheckoutDetails(
            totalPrice = apiDTO.checkOutResponseDto?.totalPrice ?: Int.MIN_VALUE.toDouble(),
            totalPriceVat = apiDTO.checkOutResponseDto?.totalPriceVat ?: Int.MIN_VALUE.toDouble(),
            totalPriceWithoutVat = apiDTO.checkOutResponseDto?.totalPriceWithoutVat ?: Int.MIN_VALUE.toDouble(),

            deliveryChargePrice = apiDTO.checkOutResponseDto?.deliveryChargePrice ?: Int.MIN_VALUE.toDouble(),
            deliveryChargePriceVat = apiDTO.checkOutResponseDto?.deliveryChargePriceVat ?: Int.MIN_VALUE.toDouble(),
            deliveryChargePriceWithoutVat = apiDTO.checkOutResponseDto?.deliveryChargePriceWithoutVat ?: Int.MIN_VALUE.toDouble(),

            originalDeliveryChargePrice = apiDTO.checkOutResponseDto?.originalDeliveryChargePrice ?: Int.MIN_VALUE.toDouble(),

            totalVat = apiDTO.checkOutResponseDto?.totalVat ?: Int.MIN_VALUE.toDouble(),
            totalAmount = apiDTO.checkOutResponseDto?.totalAmount ?: Int.MIN_VALUE.toDouble(),
            couponDiscountPrice = apiDTO.checkOutResponseDto?.couponDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            deliveryDiscountPrice = apiDTO.checkOutResponseDto?.deliveryDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            cashback = apiDTO.checkOutResponseDto?.cashback ?: Int.MIN_VALUE.toDouble(),
            walletDiscountPrice = apiDTO.checkOutResponseDto?.walletDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            totalPikCommision = apiDTO.checkOutResponseDto?.totalPikCommision ?: Int.MIN_VALUE.toDouble(),
            totalPikCommisionVat = apiDTO.checkOutResponseDto?.totalPikCommisionVat ?: Int.MIN_VALUE.toDouble(),
            totalPikCommisionWithoutVat = apiDTO.checkOutResponseDto?.totalPikCommisionWithoutVat ?: Int.MIN_VALUE.toDouble(),
            tin = apiDTO.checkOutResponseDto?.tin ?: "-",
            previousDebt = apiDTO.checkOutResponseDto?.previousDebt?.takeIf { it > 0.0 } ?: Double.MIN_VALUE,
            canCheckoutWithBuyNowPayLater = apiDTO.checkOutResponseDto?.canCheckoutWithBuyNowPayLater ?: false,
            buyNowPayLaterMessage = apiDTO.checkOutResponseDto?.buyNowPayLaterMessage ?: "",
            isPrimeOrder = apiDTO.checkOutResponseDto?.isPrimeOrder ?: false,
            primeMinimumOrderAmount = apiDTO.checkOutResponseDto?.primeMinimumOrderAmount ?: Double.MIN_VALUE
        )
        // A missing validity flag counts as an invalid coupon. The checkout details are still
        // attached in that case, even though they may hold only fallback values.
        return CouponResponse(apiDTO.message ?: "-", apiDTO.isValidCoupon ?: false, checkoutDetails)
    }

}
