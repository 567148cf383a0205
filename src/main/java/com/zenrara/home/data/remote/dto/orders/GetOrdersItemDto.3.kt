package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetOrdersItemDto(
    @SerialName("ID") val id: Long? = null,
    @SerialName("CreatedOn") val createdOn: String? = null,
    @SerialName("UpdatedOn") val updatedOn: String? = null,
    @SerialName("FullName") val fullName: String? = null,
    @SerialName("MobileNo") val mobileNo: String? = null,
    @SerialName("BranchId") val branchId: Long? = null,
    @SerialName("StoreId") val storeId: Long? = null,

    @SerialName("OrderCustomerBranchResponseDto") val orderCustomerBranchResponseDto: OrderBranchResponseDto? = null,
    @SerialName("CouponAmount") val couponAmount: Double? = null,
    @SerialName("CouponCode") val couponCode: String? = null,
    @SerialName("IsGiftOrder") val isGiftOrder: Boolean? = null,
    @SerialName("IsScheduledOrder") val isScheduledOrder: Boolean? = null,
    @SerialName("OrderStatusId") val orderStatusId: Int? = null,
    @SerialName("OrderTypeId") val orderTypeId: Int? = null,
    @SerialName("OrderScheduledOn") val orderScheduledOn: String? = null,
    @SerialName("PaymentTypeId") val paymentTypeId: Int? = null,
    @SerialName("PaymentStatusId") val paymentStatusId: Int? = null,
    @SerialName("PaymentId") val paymentId: String? = null,
    @SerialName("InvoiceUrl") val invoiceUrl: String? = null,
    @SerialName("ShowPaymentButton") val showPaymentButton: Boolean? = null,
    @SerialName("CanChangePaymentMethod") val canChangePaymentMethod: Boolean? = null,
    @SerialName("TotalPrice") val totalPrice: Double? = null,
    @SerialName("TotalPriceVat") val totalPriceVat: Double? = null,
    @SerialName("TotalPriceWithoutVat") val totalPriceWithoutVat: Double? = null,
    @SerialName("DeliveryChargePrice") val deliveryChargePrice: Double? = null,
    @SerialName("DeliveryChargePriceVat") val deliveryChargePriceVat: Double? = null,
    @SerialName("DeliveryChargePriceWithoutVat") val deliveryChargePriceWithoutVat: Double? = null,
    @SerialName("OriginalDeliveryChargePrice") val originalDeliveryChargePrice: Double? = null,
    @SerialName("TotalVAT") val totalVat: Double? = null,
    @SerialName("TotalAmount") val totalAmount: Double? = null,
    @SerialName("CouponDiscountPrice") val couponDiscountPrice: Double? = null,
    @SerialName("DeliveryDiscountPrice") val deliveryDiscountPrice: Double? = null,
    @SerialName("Cashback") val cashback: Double? = null,
    @SerialName("WalletDiscountPrice") val walletDiscountPrice: Double? = null,
    @SerialName("Tin") val tin: String? = null,
    @SerialName("Notes") val notes: String? = null,
    @SerialName("CanCancelOrder") val canCancelOrder: Boolean? = null,
    @SerialName("CanReturnOrder") val canReturnOrder: Boolean? = null,
    @SerialName("CanReviewOrder") val canReviewOrder: Boolean? = null,
    @SerialName("CanTrackOrder") val canTrackOrder: Boolean? = null,
    @SerialName("CanReorder") val canReorder: Boolean? = null,
    @SerialName("CanCheckoutWithBuyNowPayLater") val canCheckoutWithBuyNowPayLater: Boolean? = null,
    @SerialName("BuyNowPayLaterMessage") val buyNowPayLaterMessage: String? = null,
    @SerialName("IsPrimeOrder") val isPrimeOrder: Boolean? = null,
    @SerialName("OrderRejection") val orderRejection: OrderRejectionReasonDto? = null,
    @SerialName("OrderType") val orderType: OrderTypeDto? = null,

    ) {

}
