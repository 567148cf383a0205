/*
 * Serializable body with one optional orderId field, which is null when the key is absent.
 */
package com.zenrara.orders.data.remote.dto.customer.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReorderRequestDto(
   @SerialName("orderId") val orderId:Long?=null
)
