/*
 * Immutable request for placing an order, grouping device metadata and payment choice in nested
 * data classes.
 */
package com.zenrara.orders.domain.model.customer

import com.zenrara.location.domain.model.Location
import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * Only metadata lacks a default, so it is the one required argument; payment and orderAddress
 * otherwise come from their no-argument constructors.
 */
data class CreateOrderV2Request(
    val cartId: Long? = null,
    val orderScheduleDay: LocalDate? = null,
    val orderScheduleTime: LocalTime? = null,
    val isGiftOrder: Boolean = false,
    val giftInfo: GiftInfo? = null,
    val payment: Payment = Payment(),
    val couponCode: String? = null,
    val isWalletBalanceUsed: Boolean = false,
    val orderAddress: OrderAddress = OrderAddress(),
    val notes: String? = null,
    val totalAmount: Double? = null,
    val metadata: Metadata
) {
    /**
     * Every property is nullable but has no default, so each must be passed, possibly as null.
     */
    data class Metadata(
        val appVersion: String?,
        val osType: String?,
        val osVersion: String?,
        val deviceManufacturer: String?,
        val deviceModel: String?,
        val actualLocation: Location?
    )

    /**
     * Payment() has both fields null.
     */
    data class Payment(
        val paymentMethodType: PaymentMethodType? = null,
        val savedCardId: String? = null,
    )
}
