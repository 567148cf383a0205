/*
 * Request body for changing an order's status, mapped to capitalized JSON keys, with optional
 * rejection details; every field is nullable and defaults to null.
 */
package com.zenrara.orders.data.remote.dto.merchant.updateOrder.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateOrderStatusRequestDto(
    @SerialName("NewOrderStatusId")
    val newOrderStatusId: Int? = null,
    @SerialName("OrderRejection")
    val orderRejection: OrderRejection? = null
) {

    /**
     * Rejection details sent under OrderRejection; the item id list may be null or contain null
     * entries.
     */
    @Serializable
    data class OrderRejection(
        @SerialName("BusyForMintues")
        val busyForMintues: Int? = null,
        @SerialName("OutOfStockOrderItemsIds")
        val outOfStockOrderItemsIds: List<Int?>? = null,
        @SerialName("RejectionType")
        val rejectionType: Int? = null
    )
}
