/*
 * Turns a checkout response DTO into CheckoutDetails through the ApiMapper interface, replacing
 * every missing field with a fixed fallback instead of failing. Absent money amounts become
 * Int.MIN_VALUE as a Double, a missing tin becomes a dash, missing flags become false and missing
 * text becomes empty.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.response.CheckoutResponseDto
import com.zenrara.orders.domain.model.customer.CheckoutDetails
import com.pridarex.kmmcommons.utils.ApiMapper

class CheckoutMapper : ApiMapper<CheckoutResponseDto, CheckoutDetails> {

    /**
     * Int.MIN_VALUE converted gives -2147483648.0, a negative value distinct from any zero amount,
     * while Double.MIN_VALUE, used for previousDebt and primeMinimumOrderAmount, is instead the
     * smallest positive double, not a negative one.
     */
    override fun mapToDomain(apiDTO: CheckoutResponseDto): CheckoutDetails {
        return CheckoutDetails(
            totalPrice = apiDTO.totalPrice ?: Int.MIN_VALUE.toDouble(),
            totalPriceVat = apiDTO.totalPriceVat ?: Int.MIN_VALUE.toDouble(),
            totalPriceWithoutVat = apiDTO.totalPriceWithoutVat ?: Int.MIN_VALUE.toDouble(),
            deliveryChargePrice = apiDTO.deliveryChargePrice ?: Int.MIN_VALUE.toDouble(),
            deliveryChargePriceVat = apiDTO.deliveryChargePriceVat ?: Int.MIN_VALUE.toDouble(),
            deliveryChargePriceWithoutVat = apiDTO.deliveryChargePriceWithoutVat ?: Int.MIN_VALUE.toDouble(),
            originalDeliveryChargePrice = apiDTO.originalDeliveryChargePrice ?: Int.MIN_VALUE.toDouble(),
            totalVat = apiDTO.totalVat ?: Int.MIN_VALUE.toDouble(),
            totalAmount = apiDTO.totalAmount ?: Int.MIN_VALUE.toDouble(),
            couponDiscountPrice = apiDTO.couponDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            deliveryDiscountPrice = apiDTO.deliveryDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            cashback = apiDTO.cashback ?: Int.MIN_VALUE.toDouble(),
            walletDiscountPrice = apiDTO.walletDiscountPrice ?: Int.MIN_VALUE.toDouble(),
            totalPikCommision = apiDTO.totalPikCommision ?: Int.MIN_VALUE.toDouble(),
            totalPikCommisionVat = apiDTO.totalPikCommisionVat ?: Int.MIN_VALUE.toDouble(),
            totalPikCommisionWithoutVat = apiDTO.totalPikCommisionWithoutVat ?: Int.MIN_VALUE.toDouble(),
            tin = apiDTO.tin ?: "-",
            previousDebt = apiDTO.previousDebt?.takeIf {
                // Only a positive debt is kept; null, zero or negative debt all fall back to
                // Double.MIN_VALUE, so a debt of -5.0 maps to Double.MIN_VALUE.
                it > 0
            } ?: Double.MIN_VALUE,
            canCheckoutWithBuyNowPayLater = apiDTO.canCheckoutWithBuyNowPayLater ?: false,
            buyNowPayLaterMessage = apiDTO.buyNowPayLaterMessage ?: "",
            isPrimeOrder = apiDTO.isPrimeOrder ?: false,
            primeMinimumOrderAmount = apiDTO.primeMinimumOrderAmount ?: Double.MIN_VALUE
        )
    }
}
