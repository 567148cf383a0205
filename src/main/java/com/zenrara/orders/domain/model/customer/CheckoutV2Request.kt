/*
 * Carries a checkout's input as an immutable data class; every property has a default, so a
 * no-argument instance has null fields, false flags and a default payment and address.
 */
package com.zenrara.orders.domain.model.customer

import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

data class CheckoutV2Request(
    val cartId: Long? = null,
    val orderScheduleDay: LocalDate? = null, // optional
    val orderScheduleTime: LocalTime? = null,
    val isGiftOrder: Boolean = false,
    val giftInfo: GiftInfo? = null,
    val payment: Payment = Payment(),
    val couponCode: String? = null, // optional
    val isWalletBalanceUsed: Boolean = false,
    val orderAddress: OrderAddress = OrderAddress(),
    val notes: String? = null, // optional
) {
    /**
     * An empty Payment names neither a method type nor a saved card.
     */
    data class Payment(
        val paymentMethodType: PaymentMethodType? = null,
        val savedCardId: String? = null
    )
}
