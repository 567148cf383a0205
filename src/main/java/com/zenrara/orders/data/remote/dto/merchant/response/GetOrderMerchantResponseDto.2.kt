package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * Paging envelope around a list of merchant orders. Unlike the item fields, these properties have
 * no defaults, so under default Json settings each key must be present in the payload, though it
 * may be null. A missing key fails decoding with a MissingFieldException. Adding "= null" would
 * let a missing key decode as null instead.
 */
@Serializable
data class GetOrderMerchantResponseDto(
    val page: Int?,
    val pageSize: Int?,
    val totalCount: Int?,
    val totalPages: Int?,
    val `data`: List<GetOrderMerchantResponseDtoItem>?
) {
    // One merchant order: identifiers, auto-action timings, addresses, items, status and price fields.
    // Every field is optional and defaults to null when absent.
    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        val id: Int? = null,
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
        val tin: String? = null,
        val notes: String? = null
    )
}
