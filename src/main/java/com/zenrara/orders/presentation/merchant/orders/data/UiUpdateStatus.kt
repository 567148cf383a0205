/*
 * Holds a requested change to a merchant order's status, with its rejection details, and converts
 * it into the request DTO for the status update call.
 */
package com.zenrara.orders.presentation.merchant.orders.data

import com.zenrara.orders.data.remote.dto.merchant.updateOrder.request.UpdateOrderStatusRequestDto

data class UiUpdateStatus(
    val newOrderStatusId: Int,
    val orderRejection: OrderRejection
) {
    /**
     * The defaults are 30 for busyForMintues, an empty out-of-stock list and no rejection type.
     */
    data class OrderRejection(
        val busyForMintues: Int = 30,
        val outOfStockOrderItems: MutableList<UiMerchantOrder.UiOrderItems>? = arrayListOf(),
        val rejectionType: Int? = null
    )

    /**
     * Out-of-stock items are reduced to their ids. A null list stays null in the request instead
     * of becoming empty.
     */
    fun toOrderUpdateStatusDto(): UpdateOrderStatusRequestDto {
        return UpdateOrderStatusRequestDto(
            newOrderStatusId = this.newOrderStatusId,
            orderRejection = UpdateOrderStatusRequestDto.OrderRejection(
                busyForMintues = this.orderRejection.busyForMintues,
                outOfStockOrderItemsIds = this.orderRejection.outOfStockOrderItems?.map { it.id },
                rejectionType = this.orderRejection.rejectionType
            )
        )
    }
}
