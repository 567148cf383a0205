package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetOrdersItemDto(
        val id: Long? = null,
        val createdOn: String? = null,
        val updatedOn: String? = null,
        val fullName: String? = null,
        val mobileNo: String? = null,
        val branchId: Long? = null,
        val storeId: Long? = null,

        @SerialName("branch")
        val orderCustomerBranchResponseDto: OrderBranchResponseDto? = null,

        val couponAmount: Double? = null,
        val couponCode: String? = null,

        val isGiftOrder: Boolean? = null,
        val isScheduledOrder: Boolean? = null,

        val orderStatusId: Int? = null,
        val orderTypeId: Int? = null,
        val orderScheduledOn: String? = null,

        val paymentTypeId: Int? = null,
        val paymentStatusId: Int? = null,
        val paymentId: String? = null,

        val invoiceUrl: String? = null,
        val showPaymentButton: Boolean? = null,
        val canChangePaymentMethod: Boolean? = null,

        val totalPrice: Double? = null,
        val totalPriceVat: Double? = null,
        val totalPriceWithoutVat: Double? = null,
        val deliveryChargePrice: Double? = null,
        val deliveryChargePriceVat: Double? = null,
        val deliveryChargePriceWithoutVat: Double? = null,
        val originalDeliveryChargePrice: Double? = null,
        val totalVat: Double? = null,
        val totalAmount: Double? = null,

        val couponDiscountPrice: Double? = null,
        val deliveryDiscountPrice: Double? = null,

        @SerialName("couponCashbackPrice")
        val cashback: Double? = null,
        val walletDiscountPrice: Double? = null,

        val tin: String? = null,

        @SerialName("orderNote")
        val notes: String? = null,

        val canCancelOrder: Boolean? = null,
        val canReturnOrder: Boolean? = null,
        val canReviewOrder: Boolean? = null,
        val canTrackOrder: Boolean? = null,
        val canReorder: Boolean? = null,

        val canCheckoutWithBuyNowPayLater: Boolean? = null,
        val buyNowPayLaterMessage: String? = null,

        val isPrimeOrder: Boolean? = null,

        @SerialName("rejection")
        val orderRejection: OrderRejectionReasonDto? = null,

        val orderType: OrderTypeDto? = null
    ) {

    // With default Json settings, id and title must both appear in the JSON, even if null.
    @Serializable data class OrderBranchResponseDto(val id: Int?, val title: String?)

    // With default Json settings, id and title must both appear in the JSON, even if null.
    @Serializable data class OrderTypeDto(val id: Int?, val title: String?)

    // Unlike the outer class, these fields have no defaults, so with default Json settings each
    // key must be present, though its value may be null.
    @Serializable
    data class OrderRejectionReasonDto(
            @SerialName("rejectReason")
            val rejectReason: String?,
            @SerialName("orderStatusId")
            val orderStatusId: Int?,
            val orderId: Long?
    )
}
