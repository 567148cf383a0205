/*
 * Holds one customer order as immutable data classes with no logic of their own: the order record
 * nests its address, its product lines and a rejection reason that reuses the same product line
 * type. Money amounts, dates and messages are stored as String rather than numbers, and several
 * sit next to a matching show Boolean, so no formatting or visibility decisions are made here. As
 * data classes, instances compare by value and are changed through copy.
 */
package com.zenrara.orders.presentation.customer.orders.data

import com.zenrara.location.domain.model.Location
import com.zenrara.orders.domain.model.customer.GiftInfo
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderCustomerStatus
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.domain.model.customer.OrderDetailsAddressType

/**
 * All fifty constructor parameters lack defaults, so every caller must supply each one; only
 * orderAddress, payment and giftInfo may be null, while rejectionReason must always be present.
 * Equality and hashCode cover every field, including the whole product list.
 */
data class UiOrderItem(
    val orderId: Long,
    val storeId: Long,
    val storeName: String,
    val createdOn: String,
    val phoneNumber: String,
    val orderScheduledOn: String,
    val storeLogoUrl: String,
    val orderProductItems: List<UiOrderProductItem>,
    val branchId: Long,
    val orderCustomerStatus: OrderCustomerStatus,
    val orderCustomerType: OrderCustomerType,
    val couponCode: String,
    val couponSuccessMsg: String,
    val totalPrice: String,
    val deliveryChargePrice: String,
    val originalDeliveryChargePrice: String,
    val totalVat: String,
    val totalAmount: String,
    val couponDiscount: String,
    val showCouponDiscount: Boolean,
    val deliveryDiscount: String,
    val showDeliveryDiscount: Boolean,
    val cashback: String,
    val showCashback: Boolean,
    val walletDiscountPrice: String,
    val showWalletDiscountPrice: Boolean,
    val orderAddress: UiOrderAddress?,
    val canTrackOrder: Boolean,
    val canCancelOrder: Boolean,
    val canReturnOrder: Boolean,
    val canReviewOrder: Boolean,
    val payment: OrderCustomerDetails.Payment?,
    val showPaymentStatus: Boolean,
    val timeoutIntervalInMinutes: Int,
    val isGiftOrder: Boolean,
    val giftInfo: GiftInfo?,
    val invoiceUrl: String,
    val rejectionReason: UiOrderRejectionReason,
    val notes: String,
    val showNotes: Boolean,
    val previousDebt: String,
    val showPreviousDebt: Boolean,
    val acceptsBuyNowPayLater: Boolean,
    val canCheckoutWithBuyNowPayLater: Boolean,
    val buyNowPayLaterMessage: String,
    val isPrimeOrder: Boolean,
    val showPrimeDeliveryDiscount: Boolean,
    val courierName: String,
    val trackingNumber: String,
    val showCourierInfo: Boolean
) {
    // The address type is kept twice, as the enum type and as typeStr, alongside a separate
    // fullAddressText. Only location may be null.
    data class UiOrderAddress(
        val id: Int,
        val name: String,
        val details: String,
        val type: OrderDetailsAddressType,
        val typeStr: String,
        val street: String,
        val zipCode: String,
        val province: String,
        val city: String,
        val country: String,
        val fullAddressText: String,
        val location: Location?
    )

    // Because unitPrice and originalPrice are Strings, a line total needs parsing before quantity
    // can multiply them. The redeemable fields are non-null and must still hold a String when an
    // item has no code.
    data class UiOrderProductItem(
        val id: Int,
        val itemId: String,
        val name: String,
        val variantName: String,
        val description: String,
        val quantity: Int,
        val imageUrl: String,
        val branchId: Long,
        val unitPrice: String,
        val isDiscount: Boolean,
        val discountLabel: String,
        val discountText: String,
        val originalPrice: String,
        val redeemableCode: String,
        val redeemableCodeImage: String,
        val redeemableCodeExpiryDate: String,
        val redeemablePin: String,
        val redeemableUrl: String,
        val redemptionInstructions: String
    )

    // outOfStockOrderItems reuses UiOrderProductItem, so each rejected line carries the full
    // product fields. rejectionType is a raw Int.
    data class UiOrderRejectionReason(
        val rejectionType: Int,
        val busyForMinutes: Int,
        val outOfStockOrderItems: List<UiOrderProductItem>,
        val rejectionName: String
    )
}
