/*
 * Converts a domain CancelOrder into its request DTO by copying the reason and note fields
 * unchanged.
 */
package com.zenrara.orders.domain.mapper.customer

import com.zenrara.orders.data.remote.dto.customer.request.CancelOrderRequestDto
import com.zenrara.orders.domain.model.customer.CancelOrder

fun CancelOrder.toRequestDto(): CancelOrderRequestDto {
    return CancelOrderRequestDto(
        reason = this.reason,
        note = this.note
    )
}
