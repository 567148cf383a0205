package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Merchant order list response: per-status order counts and the orders themselves.
 */
@Serializable
data class GetOrderMerchantResponseDto(
    @SerialName("counts")
    val counts: List<Count>? = null,
    @SerialName("orders")
    val orders: List<GetOrderMerchantResponseDtoItem>? = null
) {
    /**
     * Every field defaults to null, so a count entry with any of its keys absent still decodes
     * rather than failing.
     */
    @Serializable
    data class Count(
        @SerialName("count")
        val count: Int? = null,
        @SerialName("status")
        val status: String? = null,
        @SerialName("statusId")
        val statusId: Int? = null
    )

    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        @SerialName("id")
        val id: Int?,
        @SerialName("auto_accept_after_mintues")
        val autoAcceptAfterMintues: Int?,
        @SerialName("auto_dispatch_after_mintues")
        val autoDispatchAfterMintues: Int?,
        @SerialName("auto_dispatch_before_mintues_for_scheduled_orders")
        val autoDispatchBeforeMintuesForScheduledOrders: Int?,
        @SerialName("auto_pickup_canceled_after_mintues")
        val autoPickupCanceledAfterMintues: Int?,
        @SerialName("branch")
        val branchDto: BranchDto?,
        @SerialName("created_on")
        val createdOn: String?,
        @SerialName("full_name")
        val fullName: String?,
        @SerialName("gift_reciever")
        val giftReciever: GiftRecieverDto?,
        @SerialName("is_gift_order")
        val isGiftOrder: Boolean?,
        @SerialName("is_scheduled_order")
        val isScheduledOrder: Boolean?,
        @SerialName("last_payment")
        val paymentStatusDto: PaymentStatusDto?,
        @SerialName("order_actions")
        val orderActionDtos: List<OrderActionDto?>?,
        @SerialName("order_addresses")
        val orderAddressDtos: List<OrderAddresseDto?>?,
        @SerialName("order_dispaches")
        val orderDispatchDtos: List<OrderDispatcheDto?>?,
        @SerialName("order_items")
        val orderItemDtos: List<OrderItemDto?>?,
        @SerialName("order_scheduled_on")
        val orderScheduledOn: String?,
        @SerialName("order_status")
        val orderStatusDto: OrderStatusDto?,
        @SerialName("order_type")
        val orderTypeDto: OrderTypeDto?,
        @SerialName("timoutIntervalInMintues")
        val timoutIntervalInMintues: Int?,
        @SerialName("totalPrice")
        val totalPrice: Double?,
        @SerialName("totalPriceVat")
        val totalPriceVat: Double?,
        @SerialName("totalPriceWithoutVat")
        val totalPriceWithoutVat: Double?,
        @SerialName("deliveryChargePrice")
        val deliveryChargePrice: Double?,
        @SerialName("deliveryChargePriceVat")
        val deliveryChargePriceVat: Double?,
        @SerialName("deliveryChargePriceWithoutVat")
        val deliveryChargePriceWithoutVat: Double?,
        @SerialName("total_vat")
        val totalVat: Double?,
        @SerialName("total_amount")
        val totalAmount: Double?,
        @SerialName("delivery_discount_price")
        val deliveryDiscountPrice: Double?,
        @SerialName("cashback_price")
        val cashback: Double?,
        @SerialName("wallet_discount_price")
        val walletDiscountPrice: Double?,
        @SerialName("tin")
        val tin: String?,
        @SerialName("notes")
        val notes: String?,
    )
}
