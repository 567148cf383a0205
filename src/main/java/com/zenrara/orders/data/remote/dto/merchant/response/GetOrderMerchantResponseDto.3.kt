package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

@Serializable
class GetOrderMerchantResponseDto {
    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        val id:  Int? = null,
        val autoAcceptAfterMintues: Int? = null,
        val autoDispatchAfterMintues: Int? = null,
        val autoDispatchBeforeMintuesForScheduledOrders: Int? = null,
        val autoPickupCanceledAfterMintues: Int? = null,
        val branchDto: BranchDto? = null,
        val createdOn: String? = null,
        val fullName: String? = null,
        val giftReciever: GiftRecieverDto? = null,
        val isGiftOrder: Boolean? = null,
        val isScheduledOrder: Boolean? = null,
        val paymentStatusDto: PaymentStatusDto? = null,
        val orderActionDtos: List<OrderActionDto?>? = null,
        val orderAddressDtos: List<OrderAddresseDto?>? = null,
        val orderDispatchDtos: List<OrderDispatcheDto?>? = null,
        val orderItemDtos: List<OrderItemDto?>? = null,
        val orderScheduledOn: String? = null,
        val orderStatusDto: OrderStatusDto? = null,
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
        val tin: String?=null,
        val notes: String?=null


    )
}
