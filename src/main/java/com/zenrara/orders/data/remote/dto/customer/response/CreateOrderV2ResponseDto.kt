/*
 * Carries the id of a newly created order.
 */
package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.Serializable

/**
 * A missing orderId field decodes as null through its default.
 */
@Serializable
data class CreateOrderV2ResponseDto(
    val orderId: Long? = null
)
