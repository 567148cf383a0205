/*
 * Carries the customer-facing snapshot of one order as immutable data: store and branch identity,
 * line items, payment and card, delivery address, gift, status, action flags and a price
 * breakdown. Nested classes group the address, dispatch driver, payment, saved card and rejection
 * reason so each travels as a unit, with nullable properties marking the parts an order may lack.
 * Being data classes, these types get structural equals, hashCode and copy built from their
 * constructor properties.
 */
package com.zenrara.orders.domain.model.customer

import com.zenrara.location.domain.model.Location
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * Nullable properties such as paymentCard, orderScheduledOn, orderAddress, giftInfo and
 * dispatchDriverDetails have no defaults, so every caller must pass them explicitly, even as null.
 * Adding or reordering properties changes copy, equality and positional construction for every
 * user.
 */
data class OrderCustomerDetails(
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
    val orderCustomerProductItems: List<OrderCustomerProductItems>,
    val orderCustomerType: OrderCustomerType,
    val payment: Payment,
    val paymentCard: CardDetails?,
    val canChangePaymentMethod: Boolean,
    val showPaymentButton: Boolean,
    val timeoutIntervalInMinutes: Int,
    val orderScheduledOn: LocalDateTime?,
    val orderAddress: OrderAddress?,
    val couponCode: String,
    val couponSuccessMsg: String,
    val isGiftOrder: Boolean,
    val giftInfo: GiftInfo?,
    val giftWrappingFee: Double,
    val orderCustomerStatus: OrderCustomerStatus,
    val canTrackOrder : Boolean,
    val canCancelOrder : Boolean,
    val canReturnOrder : Boolean,
    val canReviewOrder : Boolean,
    val canReorder : Boolean,
    val mobilNo : String,
    val dispatchDriverDetails: DispatchDriverDetails?,
    val invoiceUrl: String,
    val rejectionReason: OrderRejectionReason,

    val totalPrice: Double,
    val totalPriceVat: Double,
    val totalPriceWithoutVat: Double,

    val deliveryChargePrice: Double, // After discounts
    val deliveryChargePriceVat: Double, // VAT on deliveryChargePriceWithoutVat
    val deliveryChargePriceWithoutVat: Double,
    val originalDeliveryChargePrice: Double, // Before discounts

    val totalVat: Double,
    val totalAmount: Double,

    val couponDiscountPrice: Double,
    val deliveryDiscountPrice: Double, // Delivery charge discount
    val cashback: Double,
    val walletDiscountPrice: Double,

    val tin: String,
    val notes: String,
    val previousDebt: Double,
    val acceptsBuyNowPayLater: Boolean,
    val canCheckoutWithBuyNowPayLater: Boolean,
    val buyNowPayLaterMessage: String,
    val isPrimeOrder: Boolean,
    val courierName : String,
    val trackingNumber : String
) {

    // addressId defaults to 0 when omitted, and location may be null, so consumers need a path for
    // an address without coordinates.
    data class OrderAddress(
        val addressId: Int = 0,
        val name: String,
        val details: String,
        val type: OrderDetailsAddressType,
        val typeStr: String,
        val street: String,
        val zipCode: String,
        val city: String,
        val province: String,
        val country: String,
        val location: Location?
    )

    // estimatedTimeOfArrivalInSeconds is a plain Int with no bounds enforced here, so any range
    // checking falls to whoever builds or reads this value.
    data class DispatchDriverDetails(
        val createdOn: LocalDateTime,
        val driverId: String,
        val driverName: String,
        val driverMobile: String,
        val estimatedTimeOfArrivalInSeconds: Int,
        val sanedDispatchId: String,
        val sanedOtherDetails: String,
        val innerStatus: String
    )

    // savedCardId defaults to null, so a Payment built without it carries no saved card reference.
    data class Payment(
        val paymentMethodType: PaymentMethodType,
        val savedCardId: String? = null,
        val paymentStatus: OrderPaymentStatus
    )

    // expiryDate is a full LocalDate rather than a month and year pair, so whoever builds it must
    // choose a day within the expiry month.
    data class CardDetails(
        val id: String,
        val cardHolderName: String,
        val cardNumber: String,
        val expiryDate: LocalDate,
        val scheme: CardScheme,
        val provider: String,
    )

    // Entries get ordinals in declaration order, so inserting a new entry before an existing one
    // shifts every later ordinal and the order returned by entries or values().
    enum class OrderState{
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
        UNKNOWN
    }
    // Compile-time Int constants, reachable as OrderCustomerDetails.ACTIVE and
    // OrderCustomerDetails.HISTORY without an instance and inlined at each use site.
    companion object{
        const val ACTIVE = 1
        const val HISTORY = 2
    }

    // rejectionType and busyForMinutes are plain Ints with no range checks here, so any validation
    // falls to whoever builds this value.
    data class OrderRejectionReason(
        val rejectionType: Int,
        val busyForMinutes: Int,
        val outOfStockOrderItems: List<OrderCustomerProductItems>,
        val rejectionName: String
    )
}
