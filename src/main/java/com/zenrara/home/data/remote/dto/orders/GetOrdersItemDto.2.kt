package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Every field is optional and defaults to null; null fields are left out when encoding.
@Serializable
data class GetOrdersItemDto(

    @SerialName("id")
    val id: Long? = null,
    @SerialName("createdOn")
    val createdOn: String? = null,
    @SerialName("updatedOn")
    val updatedOn: String? = null,
    @SerialName("fullName")
    val fullName: String? = null,
    @SerialName("mobileNo")
    val mobileNo: String? = null,
    @SerialName("branchId")
    val branchId: Long? = null,
    @SerialName("storeId")
    val storeId: Long? = null,
    @SerialName("orderCustomerBranchResponseDto")
    val orderCustomerBranchResponseDto: OrderBranchResponseDto? = null,
    @SerialName("couponAmount")
    val couponAmount: Double? = null,
    @SerialName("couponCode")
    val couponCode: String? = null,
    @SerialName("isGiftOrder")
    val isGiftOrder: Boolean? = null,
    @SerialName("isScheduledOrder")
    val isScheduledOrder: Boolean? = null,
    @SerialName("orderStatusId")
    val orderStatusId: Int? = null,
    @SerialName("orderTypeId")
    val orderTypeId: Int? = null,
    @SerialName("orderScheduledOn")
    val orderScheduledOn: String? = null,
    @SerialName("paymentTypeId")
    val paymentTypeId: Int? = null,
    @SerialName("paymentStatusId")
    val paymentStatusId: Int? = null,
    @SerialName("paymentId")
    val paymentId: String? = null,
    @SerialName("invoiceUrl")
    val invoiceUrl: String? = null,
    @SerialName("showPaymentButton")
    val showPaymentButton: Boolean? = null,
    @SerialName("canChangePaymentMethod")
    val canChangePaymentMethod: Boolean? = null,
    @SerialName("totalPrice")
    val totalPrice: Double? = null,
    @SerialName("totalPriceVat")
    val totalPriceVat: Double? = null,
    @SerialName("totalPriceWithoutVat")
    val totalPriceWithoutVat: Double? = null,
    @SerialName("deliveryChargePrice")
    val deliveryChargePrice: Double? = null,
    @SerialName("deliveryChargePriceVat")
    val deliveryChargePriceVat: Double? = null,
    @SerialName("deliveryChargePriceWithoutVat")
    val deliveryChargePriceWithoutVat: Double? = null,
    @SerialName("originalDeliveryChargePrice")
    val originalDeliveryChargePrice: Double? = null,
    @SerialName("totalVat")
    val totalVat: Double? = null,
    @SerialName("totalAmount")
    val totalAmount: Double? = null,
    @SerialName("couponDiscountPrice")
    val couponDiscountPrice: Double? = null,
    @SerialName("deliveryDiscountPrice")
    val deliveryDiscountPrice: Double? = null,
    @SerialName("cashback")
    val cashback: Double? = null,
    @SerialName("walletDiscountPrice")
    val walletDiscountPrice: Double? = null,
    @SerialName("tin")
    val tin: String? = null,
    @SerialName("notes")
    val notes: String? = null,
    @SerialName("canCancelOrder")
    val canCancelOrder: Boolean? = null,
    @SerialName("canReturnOrder")
    val canReturnOrder: Boolean? = null,
    @SerialName("canReviewOrder")
    val canReviewOrder: Boolean? = null,
    @SerialName("canTrackOrder")
    val canTrackOrder: Boolean? = null,
    @SerialName("canReorder")
    val canReorder: Boolean? = null,
    @SerialName("canCheckoutWithBuyNowPayLater")
    val canCheckoutWithBuyNowPayLater: Boolean? = null,
    @SerialName("buyNowPayLaterMessage")
    val buyNowPayLaterMessage: String? = null,
    @SerialName("isPrimeOrder")
    val isPrimeOrder: Boolean? = null,
    @SerialName("orderRejection")
    val orderRejection: OrderRejectionReasonDto? = null,
    @SerialName("orderType")
    val orderType: OrderTypeDto? = null,
) {}
