/*
 * Holds the choices a customer makes when placing an order as immutable data classes; every field
 * has a default, so an empty request can be built and then filled in through copy.
 */
package com.zenrara.orders.domain.model.customer

import com.zenrara.orders.presentation.customer.createOrder.data.UiOrderType
import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * Defaults to a delivery order with no cart, schedule, coupon or notes and the wallet balance
 * unused, while the address and payment start as their own defaults.
 */
data class CreateOrderRequest(
    val cartId: Long? = null,
    val orderType: UiOrderType = UiOrderType.DELIVERY,
    val orderScheduleDay: LocalDate? = null,
    val orderScheduleTime: LocalTime? = null,
    val giftInfo: GiftInfo = GiftInfo(),
    val payment: Payment = Payment(),
    val couponCode: String? = null,
    val isWalletBalanceUsed: Boolean = false,
    val orderAddress: OrderAddress = OrderAddress(),
    val notes: String? = null
) {

    /**
     * Every field is nullable and null by default, so an address with nothing set is still a valid
     * value.
     */
    data class OrderAddress(
        val addressId: Long? = null,
        val name: String? = null,
        val typeArabicName: String? = null,
        val typeEnglishName: String? = null,
        val street: String? = null,
        val zipCode: String? = null,
        val city: String? = null,
        val province: String? = null,
        val country: String? = null,
        val details: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
    )

    /**
     * Both fields are optional, and nothing here ties a saved card id to a particular payment
     * method type.
     */
    data class Payment(
        val paymentMethodType: PaymentMethodType? = null,
        val savedCardId: String? = null,
    )
}
