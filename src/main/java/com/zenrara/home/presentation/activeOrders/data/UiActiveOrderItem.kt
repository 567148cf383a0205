/*
 * Display-ready form of one order: ids stay as Long, dates and prices are preformatted strings,
 * and status and type keep their domain types.
 */
package com.zenrara.home.presentation.activeOrders.data

import com.zenrara.home.domain.model.OrderStatus
import com.zenrara.home.domain.model.OrderType

data class UiActiveOrderItem(
    val orderId: Long,
    val storeId: Long,
    val storeName: String,
    val createdOn: String,
    val orderScheduledOn: String,
    val storeLogoUrl: String,
    val branchId: Long,
    val orderStatus: OrderStatus,
    val isActive: Boolean,
    val totalPrice: String,
    val totalAmount: String,
    val rejectionName: String,
    val orderType: OrderType,
)
