/*
 * Carries one order ready for display, with dates and prices already formatted as strings while
 * ids, status and type keep their domain types; orderScheduledOn is an empty string when the order
 * has no schedule.
 */
package com.zenrara.orders.presentation.customer.activeOrders.data

import com.zenrara.orders.domain.model.customer.OrderCustomerStatus
import com.zenrara.orders.domain.model.customer.OrderCustomerType

data class UiActiveOrderItem(
    val orderId: Long,
    val storeId: Long,
    val storeName: String,
    val createdOn: String,
    val orderScheduledOn: String,
    val storeLogoUrl: String,
    val branchId: Long,
    val orderCustomerStatus: OrderCustomerStatus,
    val isActive: Boolean,
    val orderCustomerType: OrderCustomerType,
    val totalPrice:String,
    val totalAmount:String,
    val rejectionName:String,

    )
