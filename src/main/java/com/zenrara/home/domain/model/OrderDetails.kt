/*
 * Holds one order's full detail as an immutable value: store and branch identity, timestamps,
 * permission flags, a price and VAT breakdown, status and type. Two Int constants and a state enum
 * are nested alongside it.
 */
package com.zenrara.home.domain.model

import com.zenrara.location.domain.model.Location
import kotlinx.datetime.LocalDateTime

/**
 * As a data class, equality, hashCode and copy are built from all these constructor properties.
 * orderScheduledOn is the only nullable one, so callers must handle a missing schedule.
 */
data class OrderDetails(
    val orderId: Long,
    val storeId: Long,
    val branchId: Long,
    val storeName: String,
    val branchName: String,
    val branchLocation: Location,
    val storeLogoUrl: String,
    val createdOn: LocalDateTime,
    val updatedOn: LocalDateTime,
    val phoneNumber: String,
    val canChangePaymentMethod: Boolean,
    val showPaymentButton: Boolean,
    val timeoutIntervalInMinutes: Int,
    val orderScheduledOn: LocalDateTime?,
    val isGiftOrder: Boolean,
    val giftWrappingFee: Double,
    val orderStatus: OrderStatus,
    val canTrackOrder: Boolean,
    val canCancelOrder: Boolean,
    val canReturnOrder: Boolean,
    val canReviewOrder: Boolean,
    val canReorder: Boolean,
    val mobilNo: String,
    val invoiceUrl: String,
    val totalPrice: Double,
    val totalPriceVat: Double,
    val totalPriceWithoutVat: Double,
    val deliveryChargePrice: Double,
    val deliveryChargePriceVat: Double,
    val deliveryChargePriceWithoutVat: Double,
    val originalDeliveryChargePrice: Double,
    val totalVat: Double,
    val totalAmount: Double,
    val couponDiscountPrice: Double,
    val deliveryDiscountPrice: Double,
    val cashback: Double,
    val walletDiscountPrice: Double,
    val tin: String,
    val notes: String,
    val acceptsBuyNowPayLater: Boolean,
    val canCheckoutWithBuyNowPayLater: Boolean,
    val buyNowPayLaterMessage: String,
    val isPrimeOrder: Boolean,
    val rejectionName: String,
    val orderType: OrderType,
) {
    /**
     * These are compile-time constants with distinct values 1 and 2; nothing in this class reads
     * them.
     */
    companion object {
        const val ACTIVE = 1
        const val HISTORY = 2
    }

    /**
     * OrderState is a different type from the orderStatus property's OrderStatus, and no field
     * here holds an OrderState.
     */
    enum class OrderState {
        NEW,
        ACCEPTED,
        READY,
        OUT_FOR_DELIVERY,
        DELIVERED,
        PICKED_UP,
        REJECTED,
        CANCELED,
        TIMED_OUT,
        NOT_DELIVERED,
        NOT_PICKED_UP,
        /**
         * UNKNOWN is declared last, so its ordinal is 11.
         */
        UNKNOWN,
    }
}
