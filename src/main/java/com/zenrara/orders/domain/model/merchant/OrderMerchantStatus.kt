/*
 * Pairs a status id and name with an OrderMerchantDetails.OrderState value.
 */
package com.zenrara.orders.domain.model.merchant

data class OrderMerchantStatus(
    val id: Int,
    val name: String,
    val orderState:OrderMerchantDetails.OrderState
)
