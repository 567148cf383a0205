package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One order as decoded by kotlinx.serialization from the PascalCase keys named in each SerialName.
 * Every property is nullable with a null default, so a key that is missing from the payload
 * decodes to null instead of failing the whole order. A key sent as JSON null also gives null, and
 * the two cases cannot be told apart here. Renaming a Kotlin property leaves its wire key
 * unchanged. Editing a SerialName string stops that key from matching, and the field then silently
 * stays null rather than raising an error. Dates stay unparsed strings. The nested DTO types must
 * be serializable themselves, or this class will not compile.
 */
@Serializable
data class GetOrdersItemDto(
    @SerialName(value = "Id") val id: Long? = null,
    @SerialName(value = "CreatedOn") val createdOn: String? = null,
    @SerialName(value = "UpdatedOn") val updatedOn: String? = null,
    @SerialName(value = "FullName") val fullName: String? = null,
    @SerialName(value = "MobileNo") val mobileNo: String? = null,
    @SerialName(value = "BranchId") val branchId: Long? = null,
    @SerialName(value = "StoreId") val storeId: Long? = null,
    @SerialName(value = "OrderCustomerBranchResponseDto") val orderCustomerBranchResponseDto: OrderBranchResponseDto? = null,
    @SerialName(value = "CouponAmount") val couponAmount: Double? = null,
    @SerialName(value = "CouponCode") val couponCode: String? = null,
    @SerialName(value = "IsGiftOrder") val isGiftOrder: Boolean? = null,
    @SerialName(value = "IsScheduledOrder") val isScheduledOrder: Boolean? = null,
    @SerialName(value = "OrderStatusId") val orderStatusId: Int? = null,
    @SerialName(value = "OrderTypeId") val orderTypeId: Int? = null,
    @SerialName(value = "OrderScheduledOn") val orderScheduledOn: String? = null,
    @SerialName(value = "PaymentTypeId") val paymentTypeId: Int? = null,
    @SerialName(value = "PaymentStatusId") val paymentStatusId: Int? = null,
    @SerialName(value = "PaymentId") val paymentId: String? = null,
    @SerialName(value = "InvoiceUrl") val invoiceUrl: String? = null,
    @SerialName(value = "ShowPaymentButton") val showPaymentButton: Boolean? = null,
    @SerialName(value = "CanChangePaymentMethod") val canChangePaymentMethod: Boolean? = null,
    @SerialName(value = "TotalPrice") val totalPrice: Double? = null,
    @SerialName(value = "TotalPriceVAT") val totalPriceVat: Double? = null,
    @SerialName(value = "TotalPriceWithoutVAT") val totalPriceWithoutVat: Double? = null,
    @SerialName(value = "DeliveryChargePrice") val deliveryChargePrice: Double? = null,
    @SerialName(value = "DeliveryChargePriceVAT") val deliveryChargePriceVat: Double? = null,
    @SerialName(value = "DeliveryChargePriceWithoutVAT") val deliveryChargePriceWithoutVat: Double? = null,
    @SerialName(value = "OriginalDeliveryChargePrice") val originalDeliveryChargePrice: Double? = null,
    @SerialName(value = "TotalVAT") val totalVat: Double? = null,
    @SerialName(value = "TotalAmount") val totalAmount: Double? = null,
    @SerialName(value = "CouponDiscountPrice") val couponDiscountPrice: Double? = null,
    @SerialName(value = "DeliveryDiscountPrice") val deliveryDiscountPrice: Double? = null,
    @SerialName(value = "Cashback") val cashback: Double? = null,
    @SerialName(value = "WalletDiscountPrice") val walletDiscountPrice: Double? = null,
    @SerialName(value = "TIN") val tin: String? = null,
    @SerialName(value = "Notes") val notes: String? = null,
    @SerialName(value = "CanCancelOrder") val canCancelOrder: Boolean? = null,
    @SerialName(value = "CanReturnOrder") val canReturnOrder: Boolean? = null,
    @SerialName(value = "CanReviewOrder") val canReviewOrder: Boolean? = null,
    @SerialName(value = "CanTrackOrder") val canTrackOrder: Boolean? = null,
    @SerialName(value = "CanReorder") val canReorder: Boolean? = null,
    @SerialName(value = "CanCheckoutWithBuyNowPayLater") val canCheckoutWithBuyNowPayLater: Boolean? = null,
    @SerialName(value = "BuyNowPayLaterMessage") val buyNowPayLaterMessage: String? = null,
    @SerialName(value = "IsPrimeOrder") val isPrimeOrder: Boolean? = null,
    @SerialName(value = "OrderRejection") val orderRejection: OrderRejectionReasonDto? = null,
    @SerialName(value = "OrderType") val orderType: OrderTypeDto? = null
)
