package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Top-level fields have no defaults, so under default Json settings a missing key fails decoding,
 * even for the nullable currentStatus. The orders list is read from the "data" key.
 */
@Serializable
data class GetOrderMerchantResponseDto(
    val items: Int,
    @SerialName("data")
    val orders: List<GetOrderMerchantResponseDtoItem>,
    val orderNumbers: List<String>,
    val statusesCount: StatusesCount,
    val currentStatus: String?,
    ) {
    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        val id: Int? = null,
        val autoAcceptAfterMintues: Int? = null,
        val autoDispatchAfterMintues: Int? = null,
        val autoDispatchBeforeMintuesForScheduledOrders: Int? = null,
        val autoPickupCanceledAfterMintues: Int? = null,
        @SerialName("branch")
        val branchDto: BranchDto? = null,
        val createdOn: String? = null,
        val fullName: String? = null,
        val giftReciever: GiftRecieverDto? = null,
        val isGiftOrder: Boolean? = null,
        val isScheduledOrder: Boolean? = null,
        @SerialName("paymentStatus")
        val paymentStatusDto: PaymentStatusDto? = null,
        @SerialName("orderActions")
        val orderActionDtos: List<OrderActionDto?>? = null,
        @SerialName("orderAddresses")
        val orderAddressDtos: List<OrderAddresseDto?>? = null,
        @SerialName("orderDispatches")
        val orderDispatchDtos: List<OrderDispatcheDto?>? = null,
        @SerialName("orderItems")
        val orderItemDtos: List<OrderItemDto?>? = null,
        val orderScheduledOn: String? = null,
        @SerialName("orderStatus")
        val orderStatusDto: OrderStatusDto? = null,
        @SerialName("orderType")
        val orderTypeDto: OrderTypeDto? = null,
        val timoutIntervalInMintues: Int? = null,
        val totalPrice: Double? = null,
        val totalPriceVat: Double? = null,
        val totalPriceWithoutVat: Double? = null,
        val deliveryChargePrice: Double? = null,
        val deliveryChargePriceVat: Double? = null,
        val deliveryChargePriceWithoutVat: Double? = null,
        val totalVat: Double? = null,
        val totalAmount: Double? = null,
        val deliveryDiscountPrice: Double? = null,
        val cashback: Double? = null,
        val walletDiscountPrice: Double? = null,
        val tin: String? = null,
        @SerialName("orderNote")
        val notes: String? = null
    )


}
