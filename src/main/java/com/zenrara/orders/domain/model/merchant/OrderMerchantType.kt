/*
 * Describes a merchant order type by id and name; the companion holds the delivery and pickup id
 * values.
 */
package com.zenrara.orders.domain.model.merchant

data class OrderMerchantType(
    val id: Int,
    val name: String
){
    companion object{
        val ORDER_TYPE_DELIVERD = 1
        val ORDER_TYPE_PICKUP = 2
    }
}
