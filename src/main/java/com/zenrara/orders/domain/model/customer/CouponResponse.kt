/*
 * Reports a coupon check result: a message, a validity flag and checkout details.
 */
package com.zenrara.orders.domain.model.customer

data class CouponResponse(
    val message: String,
    val isValidCoupon: Boolean,
    val checkOutDetails: CheckoutDetails
)
